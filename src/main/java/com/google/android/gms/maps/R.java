package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ambientEnabled = 2130968623;
        public static final int backgroundColor = 2130968641;
        public static final int cameraBearing = 2130968699;
        public static final int cameraMaxZoomPreference = 2130968700;
        public static final int cameraMinZoomPreference = 2130968701;
        public static final int cameraTargetLat = 2130968702;
        public static final int cameraTargetLng = 2130968703;
        public static final int cameraTilt = 2130968704;
        public static final int cameraZoom = 2130968705;
        public static final int latLngBoundsNorthEastLatitude = 2130969003;
        public static final int latLngBoundsNorthEastLongitude = 2130969004;
        public static final int latLngBoundsSouthWestLatitude = 2130969005;
        public static final int latLngBoundsSouthWestLongitude = 2130969006;
        public static final int liteMode = 2130969089;
        public static final int mapId = 2130969092;
        public static final int mapType = 2130969093;
        public static final int uiCompass = 2130969365;
        public static final int uiMapToolbar = 2130969366;
        public static final int uiRotateGestures = 2130969367;
        public static final int uiScrollGestures = 2130969368;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969369;
        public static final int uiTiltGestures = 2130969370;
        public static final int uiZoomControls = 2130969371;
        public static final int uiZoomGestures = 2130969372;
        public static final int useViewLifecycle = 2130969384;
        public static final int zOrderOnTop = 2130969403;

        private attr() {
        }
    }

    public static final class id {
        public static final int hybrid = 2131362207;
        public static final int none = 2131362366;
        public static final int normal = 2131362367;
        public static final int satellite = 2131362491;
        public static final int terrain = 2131362623;

        private id() {
        }
    }

    public static final class styleable {
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;
        public static final int[] MapAttrs;

        static {
            MapAttrs = new int[]{2130968623, 2130968641, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130969003, 2130969004, 2130969005, 2130969006, 2130969089, 2130969092, 2130969093, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969384, 2130969403};
        }

        private styleable() {
        }
    }
}
