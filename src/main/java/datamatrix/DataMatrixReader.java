/*
 * Decodes Data Matrix symbols from a binarized image. Without a PURE_BARCODE hint, the detector
 * finds and samples the symbol and returns its corner points. With the hint, the image is taken to
 * contain only an axis-aligned symbol, which extractPureBits samples on a module grid with no
 * corner points. In both cases the shared Decoder turns the bit grid into text and raw bytes.
 * decode then copies byte segments and the error-correction level into the Result metadata when
 * they exist.
 */
package datamatrix;

import barcode.common.BitMatrix;
import barcode.common.DecoderResult;
import barcode.common.DetectorResult;
import barcode.core.BarcodeFormat;
import barcode.core.BinaryBitmap;
import barcode.core.ChecksumException;
import barcode.core.DecodeHintType;
import barcode.core.FormatException;
import barcode.core.NotFoundException;
import barcode.core.Reader;
import barcode.core.Result;
import barcode.core.ResultMetadataType;
import barcode.core.ResultPoint;
import barcode.decoder.Decoder;
import barcode.detector.Detector;

import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {

    /**
     * Shared empty array returned as the points of every pure-barcode result.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder;

    public DataMatrixReader() {
        this.decoder = new Decoder();
    }

    /**
     * Treats the whole image as one unrotated symbol: its bounding box runs from the first to the
     * last set pixel. For example, with the first set pixel at (10,10), the last at (49,49) and
     * modules 4 pixels wide, the grid is (49-10+1)/4 = 10 by 10.
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = findModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        // Integer division drops any partial module at the right or bottom edge.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Shifting by half a module moves each sample to a module's center. In the example above,
        // the samples fall at 12, 16, …, 48 on each axis.
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;

        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0, iOffset = top; y < matrixHeight; y++, iOffset += moduleSize) {
            for (int x = 0, jOffset = left; x < matrixWidth; x++, jOffset += moduleSize) {
                if (image.get(jOffset, iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * Measures the run of set pixels that starts at the top-left set pixel and goes right, and
     * takes its length as the module size. The code relies on that run being exactly one module
     * wide.
     */
    private static int findModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        // A run that reaches the right edge has no end, so no size can be measured.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - leftTopBlack[0];
        // The size is used as a divisor in extractPureBits, so zero must be rejected here.
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints)
            throws ChecksumException, FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the key's presence matters. The hint's value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                BarcodeFormat.DATA_MATRIX);
        // Metadata entries are added only when the decoder produced them, so callers must handle
        // their absence.
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Same as decoding without hints, which always takes the detector path.
     */
    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    /**
     * The reader keeps no per-image state, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }

}
