/*
 * Injected after the event bridge. window.adobeDPS_scrollRoom(element, dx, dy) walks from the
 * touched element up through its ancestors to the document and gives how far the first one that
 * scrolls along each axis can still move in the direction of the finger (dx, dy: positive when the
 * content would move forward).
 */
(function () {
    if (window.adobeDPS_scrollRoom) {
        return;
    }

    function scrolls(element, axis) {
        var style = window.getComputedStyle(element);
        var overflow = axis === "x" ? style.overflowX : style.overflowY;
        return overflow === "auto" || overflow === "scroll";
    }

    function room(position, size, view, delta) {
        var max = size - view;
        if (max <= 0 || delta === 0) {
            return 0;
        }
        return delta > 0 ? max - position : position;
    }

    window.adobeDPS_scrollRoom = function (element, dx, dy) {
        var result = {x: 0, y: 0};
        var foundX = false, foundY = false;
        for (var e = element; e && e.nodeType === 1 && e !== document.documentElement && e !== document.body; e = e.parentNode) {
            if (!foundX && scrolls(e, "x") && e.scrollWidth > e.clientWidth) {
                result.x = room(e.scrollLeft, e.scrollWidth, e.clientWidth, dx);
                foundX = true;
            }
            if (!foundY && scrolls(e, "y") && e.scrollHeight > e.clientHeight) {
                result.y = room(e.scrollTop, e.scrollHeight, e.clientHeight, dy);
                foundY = true;
            }
        }
        var root = document.scrollingElement || document.documentElement;
        if (!foundX) {
            result.x = room(window.pageXOffset, root.scrollWidth, window.innerWidth, dx);
        }
        if (!foundY) {
            result.y = room(window.pageYOffset, root.scrollHeight, window.innerHeight, dy);
        }
        return result;
    };
})();
