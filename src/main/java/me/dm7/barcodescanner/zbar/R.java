package me.dm7.barcodescanner.zbar;

public final class R {
    public static final class attr {
        public static final int aspectRatioTolerance = 2130772219;
        public static final int borderAlpha = 2130772217;
        public static final int borderColor = 2130772210;
        public static final int borderLength = 2130772213;
        public static final int borderWidth = 2130772212;
        public static final int cornerRadius = 2130772215;
        public static final int finderOffset = 2130772218;
        public static final int laserColor = 2130772209;
        public static final int laserEnabled = 2130772208;
        public static final int maskColor = 2130772211;
        public static final int roundedCorner = 2130772214;
        public static final int shouldScaleToFill = 2130772207;
        public static final int squaredFinder = 2130772216;
    }

    public static final class color {
        public static final int viewfinder_border = 2131689668;
        public static final int viewfinder_laser = 2131689669;
        public static final int viewfinder_mask = 2131689670;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131492864;
        public static final int viewfinder_border_width = 2131492865;
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = new int[]{2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219};
        public static final int BarcodeScannerView_aspectRatioTolerance = 12;
        public static final int BarcodeScannerView_borderAlpha = 10;
        public static final int BarcodeScannerView_borderColor = 3;
        public static final int BarcodeScannerView_borderLength = 6;
        public static final int BarcodeScannerView_borderWidth = 5;
        public static final int BarcodeScannerView_cornerRadius = 8;
        public static final int BarcodeScannerView_finderOffset = 11;
        public static final int BarcodeScannerView_laserColor = 2;
        public static final int BarcodeScannerView_laserEnabled = 1;
        public static final int BarcodeScannerView_maskColor = 4;
        public static final int BarcodeScannerView_roundedCorner = 7;
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        public static final int BarcodeScannerView_squaredFinder = 9;
    }
}
