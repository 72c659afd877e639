// Stand-in for the ZBar scanner's BarcodeFormat (camera device): the formats the app reads.
package me.dm7.barcodescanner.zbar;

public enum BarcodeFormat {
    EAN13, ISBN10, QRCODE;

    public String getName() {
        return name();
    }
}
