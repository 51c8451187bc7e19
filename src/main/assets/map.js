// A plain coordinate map for TravelMap2.html and TravelMap3.html: markers are placed by longitude and
// latitude on a flat grid, with no map service and nothing from the network. Dragging moves the map
// and a zoom button changes its scale; both report to the app's "Android" bridge object.
var TravelMap = (function () {
    var center = {lat: 35.0, lng: 105.0};
    var zoom = 4;
    var layers = {};
    var view = document.getElementById('map');
    var drag = null;

    function bridge() {
        return window.Android || {};
    }

    function call(name) {
        var args = Array.prototype.slice.call(arguments, 1);
        if (typeof bridge()[name] === 'function') {
            bridge()[name].apply(bridge(), args);
        }
    }

    // Pixels per degree at this zoom.
    function scale() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    function place(marker) {
        var x = view.clientWidth / 2 + (marker.lng - center.lng) * scale();
        var y = view.clientHeight / 2 - (marker.lat - center.lat) * scale();
        marker.el.style.left = x + 'px';
        marker.el.style.top = y + 'px';
    }

    function redraw() {
        Object.keys(layers).forEach(function (name) {
            layers[name].forEach(place);
        });
        document.getElementById('zoom').textContent = zoom;
    }

    // WGS-84 to BD-09, through GCJ-02, for the street-view lookup.
    function toBd09(lat, lng) {
        var a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
        var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
            + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
            + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
            + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        var dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
            + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
            + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
            + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        var radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        var gLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * Math.sqrt(magic)) * Math.PI);
        var gLng = lng + (dLng * 180.0) / (a / Math.sqrt(magic) * Math.cos(radLat) * Math.PI);
        var z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * Math.PI * 3000.0 / 180.0);
        var t = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * Math.PI * 3000.0 / 180.0);
        return {lat: z * Math.sin(t) + 0.006, lng: z * Math.cos(t) + 0.0065};
    }

    function moved() {
        var bd = toBd09(center.lat, center.lng);
        call('onMoveEndEvent', 'moveend', center.lat, center.lng);
        call('onMoveEndBDEvent', 'moveend', bd.lat, bd.lng);
        call('sendBdLngLatToAndroid', bd.lng, bd.lat);
        call('sendLngLatToAndroid', center.lng, center.lat, zoom);
    }

    function setView(lat, lng, level) {
        center = {lat: Number(lat), lng: Number(lng)};
        if (level !== undefined) {
            zoom = Number(level);
            call('onZoomEvent', 'zoomend', zoom);
        }
        redraw();
        moved();
    }

    function pointer(e) {
        return e.touches ? e.touches[0] : e;
    }

    view.addEventListener('mousedown', start);
    view.addEventListener('touchstart', start);
    function start(e) {
        if (e.target !== view) {
            return;
        }
        var p = pointer(e);
        drag = {x: p.clientX, y: p.clientY, center: center};
        call('onMapEvent', 'movestart', center.lat, center.lng);
    }
    ['mousemove', 'touchmove'].forEach(function (type) {
        view.addEventListener(type, function (e) {
            if (drag) {
                var p = pointer(e);
                center = {lat: drag.center.lat + (p.clientY - drag.y) / scale(), lng: drag.center.lng - (p.clientX - drag.x) / scale()};
                redraw();
            }
        });
    });
    ['mouseup', 'touchend'].forEach(function (type) {
        view.addEventListener(type, function () {
            if (drag) {
                drag = null;
                moved();
            }
        });
    });
    document.getElementById('zoomIn').onclick = function () {
        setView(center.lat, center.lng, Math.min(18, zoom + 1));
    };
    document.getElementById('zoomOut').onclick = function () {
        setView(center.lat, center.lng, Math.max(3, zoom - 1));
    };
    window.addEventListener('resize', redraw);

    return {
        call: call,
        setView: setView,
        // Puts one layer of markers on the map: each item gives lat and lng, a label, a class and a tap.
        show: function (name, items, label, kind, onTap) {
            (layers[name] || []).forEach(function (m) {
                view.removeChild(m.el);
            });
            layers[name] = (items || []).map(function (item) {
                var el = document.createElement('div');
                el.className = 'marker ' + kind;
                el.textContent = label(item);
                el.onclick = function () {
                    onTap(item);
                };
                view.appendChild(el);
                var marker = {lat: Number(item.latitude), lng: Number(item.longitude), el: el};
                place(marker);
                return marker;
            });
        },
        type: function (satellite) {
            document.body.className = satellite ? 'satellite' : 'normal';
        }
    };
})();
