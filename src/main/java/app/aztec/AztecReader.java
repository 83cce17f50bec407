/*
 * Reads an Aztec symbol from an image by running the detector with a(false) and decoding what it
 * finds, then retrying with a(true) if that first pass fails. When both passes fail, the first
 * pass's exception is the one thrown. On success, each located point goes to an optional callback
 * taken from the hints. The result is then built from the decoder output, the points, the AZTEC
 * format and the current time.
 */
package app.aztec;

import G4.c_2;
import G4.f_2;
import G4.j_2;
import G4.l_2;
import G4.n_2;
import G4.o_2;
import G4.p_2;
import G4.q_2;

import N4.e_2;

import java.util.List;
import java.util.Map;

public final class AztecReader implements l_2 {

    /**
     * Locates and decodes an Aztec code in an image.
     *
     * @return the decoded result
     */
    @Override
    public n_2 a(c_2 image, Map hints) throws j_2, f_2 {
        p_2[] points;
        e_2 decoderResult;
        j_2 nfe = null;
        f_2 fe = null;
        J4.a_2 detector = new J4.a_2(image.a());
        try {
            AztecDetectorResult detectorResult = detector.a(false);
            points = detectorResult.b();
            decoderResult = new I4.a_2().c(detectorResult);
        } catch (j_2 e) {
            nfe = e;
            decoderResult = null;
            points = null;
        } catch (f_2 e) {
            fe = e;
            decoderResult = null;
            points = null;
        }
        // decoderResult stays null when the first attempt threw, and that is what triggers the
        // second attempt with a(true).
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.a(true);
                points = detectorResult.b();
                decoderResult = new I4.a_2().c(detectorResult);
            } catch (j_2 | f_2 e) {
                // When the retry also fails, the exception saved from the first attempt is
                // rethrown in preference to the retry's own, whichever of the two types it was.
                if (nfe != null) {
                    throw nfe;
                }
                if (fe != null) {
                    throw fe;
                }
                throw e;
            }
        }
        // Each located point goes to the callback stored under NEED_RESULT_POINT_CALLBACK, but
        // only when hints are given and that entry is set.
        if (hints != null) {
            q_2 rpcb = (q_2) hints.get(G4.e_2.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (p_2 point : points) {
                    rpcb.a(point);
                }
            }
        }
        n_2 result = new n_2(decoderResult.h(), decoderResult.e(), decoderResult.c(), points,
                G4.a_2.AZTEC, System.currentTimeMillis());
        // Byte segments and the error-correction level are attached only when the decoder supplied
        // them, so absent values leave no metadata entry.
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(o_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(o_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * The class holds no fields, so there is no state to clear between reads.
     */
    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Decodes the image without hints.
     */
    @Override
    public n_2 b(c_2 image) throws j_2, f_2 {
        return a(image, null);
    }

}
