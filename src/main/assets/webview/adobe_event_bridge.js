/*
 * Injected when a page has loaded.
 * 1. The JavaScript API bridge (W6): window.adobeDPS_bridge.out(message) sends a message to the
 *    viewer through _adobedps_native_bridge.out; the viewer answers with
 *    window.adobeDPS_bridge.input(messages, '_initialize' | '_update'), which is handed to the
 *    listeners added with addListener (messages that come before any listener wait for the first).
 *    The bridge announces itself with a BridgeInitialized event.
 * 2. The touch bridge (W7): touchstart, touchmove, touchend and touchcancel are reported to
 *    _adobedps_native_overlay.jsEvent(type, x, y, moveX, moveY, consumed), where x and y are the
 *    touch point and moveX, moveY how far the finger has moved since touchstart along an axis the
 *    page can still scroll (0 when it cannot).
 */
(function () {
    var IS_API_15 = VALUE_FROM_JAVA__IS_API_15;

    if (!window.adobeDPS_bridge) {
        var listeners = [];
        var waiting = [];
        window.adobeDPS_bridge = {
            out: function (message) {
                if (window._adobedps_native_bridge) {
                    window._adobedps_native_bridge.out(JSON.stringify(message));
                }
            },
            input: function (messages, method) {
                if (listeners.length === 0) {
                    waiting.push([messages, method]);
                    return;
                }
                for (var i = 0; i < listeners.length; i++) {
                    listeners[i](messages, method);
                }
            },
            addListener: function (listener) {
                listeners.push(listener);
                while (waiting.length > 0) {
                    var next = waiting.shift();
                    listener(next[0], next[1]);
                }
            }
        };
        window.adobeDPS_bridge.out({event: {type: "BridgeInitialized", bridgeLocation: "window.adobeDPS_bridge"}});
    }

    if (!window._adobedps_native_overlay || window.adobeDPS_touchBridge) {
        return;
    }
    window.adobeDPS_touchBridge = true;

    if (!Event.prototype.adobeDpsPreventDefault) {
        var preventDefault = Event.prototype.preventDefault;
        Event.prototype.adobeDpsPreventDefault = preventDefault;
        Event.prototype.preventDefault = function () {
            this.adobeDpsConsumed = true;
            return preventDefault.apply(this, arguments);
        };
    }

    var start = null;

    function point(event) {
        var touches = event.changedTouches && event.changedTouches.length ? event.changedTouches : event.touches;
        var touch = touches && touches.length ? touches[0] : event;
        return {x: Math.round(touch.clientX || 0), y: Math.round(touch.clientY || 0)};
    }

    function report(event) {
        var p = point(event);
        if (event.type === "touchstart") {
            start = p;
        }
        var moveX = 0, moveY = 0;
        if (start && event.type === "touchmove") {
            var dx = start.x - p.x, dy = start.y - p.y;
            var room = window.adobeDPS_scrollRoom ? window.adobeDPS_scrollRoom(event.target, dx, dy) : {x: 0, y: 0};
            moveX = room.x > 0 ? Math.abs(dx) : 0;
            moveY = room.y > 0 ? Math.abs(dy) : 0;
            if (IS_API_15 && !event.adobeDpsConsumed) {
                var vertical = Math.abs(dy) >= Math.abs(dx) ? 1 : 0;
                if (!window._adobedps_native_overlay.api15CanScroll(vertical, p.x, p.y, start.y)) {
                    event.preventDefault();
                }
            }
        }
        window._adobedps_native_overlay.jsEvent(event.type, p.x, p.y, moveX, moveY, !!event.adobeDpsConsumed);
        if (event.type === "touchend" || event.type === "touchcancel") {
            start = null;
        }
    }

    var types = ["touchstart", "touchmove", "touchend", "touchcancel"];
    for (var i = 0; i < types.length; i++) {
        // Bubbling phase on the window: the page's own handlers have run and could prevent first.
        window.addEventListener(types[i], report, false);
    }
})();
