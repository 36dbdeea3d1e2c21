/*
 * Encodes sample texts with UpdateHelper.encodeQrCode and checks that the ZXing reader returns
 * each one exactly. The samples are a lower-case URL, digits only, an upper-case URL, and a URL
 * with a 300-character query.
 */
package app.regex;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

import org.junit.Test;

import util.bits.QrCode;

/** The app's QR encoder (receipts, pairing, upload URLs) read back by a decoder from a served package. */
public class QrCodeTest {

    @Test
    public void encodedTextReadsBack() throws Exception {
        for (String text : new String[] {"https://reports.example/r/ab12", "0123456789", "HTTP://10.0.0.2:8080/ABC",
                "https://pairing.example/activate?c=" + "x".repeat(300)}) {
            assertEquals(text, decode(UpdateHelper.encodeQrCode(text)));
        }
    }

    private static String decode(QrCode code) throws Exception {
        int scale = 4;
        int quiet = 4;
        // Each module becomes 4×4 pixels inside a 4-module light border; for a 21-module symbol
        // that is (21 + 8) × 4 = 116 pixels a side.
        int side = (code.size + 2 * quiet) * scale;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int mx = x / scale - quiet;
                int my = y / scale - quiet;
                // x / scale − quiet maps a pixel back to its module, and anything outside
                // 0..size−1 is the light border.
                boolean dark = mx >= 0 && my >= 0 && mx < code.size && my < code.size && code.cells[my][mx];
                pixels[y * side + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        LuminanceSource source = new RGBLuminanceSource(side, side, pixels);
        // PURE_BARCODE tells the reader the image holds only an unrotated symbol, so it skips
        // searching for one.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
