/*
 * Injected when a page starts loading, before the page's own scripts run: marks every event whose
 * default a handler of the page prevents, so that the event bridge can tell the viewer that the
 * page consumed the touch.
 */
(function () {
    if (Event.prototype.adobeDpsPreventDefault) {
        return;
    }
    var preventDefault = Event.prototype.preventDefault;
    Event.prototype.adobeDpsPreventDefault = preventDefault;
    Event.prototype.preventDefault = function () {
        this.adobeDpsConsumed = true;
        return preventDefault.apply(this, arguments);
    };
})();
