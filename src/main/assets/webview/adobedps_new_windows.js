/*
 * Injected last. Pages that open a new window (window.open, or a link with a target other than
 * the page itself) hand the address to the viewer through
 * _adobedps_native_overlay.openInNewWindow(url), which opens it in the viewer, the in-app browser
 * or an outside app.
 */
(function () {
    if (!window._adobedps_native_overlay || window.adobeDPS_newWindows) {
        return;
    }
    window.adobeDPS_newWindows = true;

    window.open = function (url) {
        if (url) {
            window._adobedps_native_overlay.openInNewWindow(new URL(url, document.baseURI).href);
        }
        return null;
    };

    document.addEventListener("click", function (event) {
        for (var e = event.target; e && e !== document; e = e.parentNode) {
            if (e.tagName === "A" && e.href) {
                var target = e.getAttribute("target");
                if (target && target !== "_self" && target !== "_parent" && target !== "_top") {
                    event.preventDefault();
                    window._adobedps_native_overlay.openInNewWindow(e.href);
                }
                return;
            }
        }
    }, true);
})();
