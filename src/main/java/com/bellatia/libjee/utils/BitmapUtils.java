/*
 * Loads, rotates, scales and saves Android bitmaps from files and views. loadRotatedBitmap ties
 * the pieces together: it reads the EXIF orientation with readExifRotation, decodes through
 * decodeSampledBitmap, then turns the pixels upright with rotateBitmap, retrying with a coarser
 * sample size when memory runs out. rotateBitmap and scaleBitmap recycle their input whenever they
 * produce a new bitmap, so callers must keep only the returned reference. saveJpeg and captureView
 * report success as a boolean rather than throwing.
 */
package com.bellatia.libjee.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Debug;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Maps the EXIF orientation tag to clockwise degrees: only the three pure rotations give 90,
     * 180 or 270, while normal, mirrored or missing orientations and any IOException give 0.
     */
    private static int readExifRotation(String filename) {
        int rotation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(filename);
            final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            // no rotation
        }
        return rotation;
    }

    /**
     * Reads only the image header, so no pixel memory is allocated; a null path or a path that is
     * not a file gives null.
     */
    public static Rect decodeBounds(String filename) {
        if (filename != null && FileUtils.isFile(filename)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            return new Rect(0, 0, options.outWidth, options.outHeight);
        }
        return null;
    }

    public static Bitmap decodeSampledBitmap(String filename, int sampleSize) {
        if (filename != null && FileUtils.isFile(filename)) {
            Bitmap bmp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass fills outHeight without decoding pixels, so the automatic sample
            // size below can be chosen from the real height.
            BitmapFactory.decodeFile(filename, options);

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;

            // A caller's sample size above 1 wins; otherwise tall images are cut to about 2048
            // rows, e.g. a height of 5000 gives ceil(5000 / 2048) = 3.
            if (sampleSize > 1)
                options.inSampleSize = sampleSize;
            else if (options.outHeight > 2048)
                options.inSampleSize = (int) ((Math.ceil((float) options.outHeight / (float) 2048)));
            else
                options.inSampleSize = 1;

            int i;
            // Up to five attempts: a null result or a non-memory throwable retries with the same
            // options, while OutOfMemoryError first doubles inSampleSize (3 becomes 6, then 12);
            // null comes back if all five fail.
            for (i = 0; i < 5; ++i) {
                try {
                    bmp = BitmapFactory.decodeFile(filename, options);
                    if (bmp != null)
                        break;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    if (e instanceof OutOfMemoryError) {
                        options.inSampleSize *= 2;
                        Logger.warn("BDImage", "retry to decodeFile inSampleSize=" + options.inSampleSize);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
            return bmp;
        }
        return null;
    }

    /**
     * Returns the input unchanged for a null bitmap or a rotation of 0 or less.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int rotation) {
        if (bmp == null)
            return null;

        if (rotation > 0) {
            Bitmap returnBitmap = null;
            Matrix matrix = new Matrix();
            // createBitmap sizes the output to the rotated bounds, so 90 or 270 degrees swaps
            // width and height.
            matrix.postRotate(rotation, (float)bmp.getWidth() / 2, (float)bmp.getHeight() / 2);
            Logger.info("BDImage", "rotate to " + rotation + "(degree)");

            try {
                returnBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // The source is recycled only when a distinct bitmap came back, so the caller must
                // drop its old reference.
                if (bmp != returnBitmap)
                    bmp.recycle();
            } catch (Exception e) {
                // Both catches rethrow, so an OutOfMemoryError reaches loadRotatedBitmap, which
                // retries at a smaller size.
                throw e;
            } catch (OutOfMemoryError e) {
                throw e;
            }
            Logger.info("BDImage", "rotated bmp, w: " + returnBitmap.getWidth() + ", h: " + returnBitmap.getHeight());
            return returnBitmap;
        } else {
            return bmp;
        }
    }

    public static Bitmap loadRotatedBitmap(String filename) {
        if (filename == null)
            return null;

        Bitmap bmp = null;
        Bitmap rotated = null;
        int rotation = readExifRotation(filename);

        // Starting at 1 lets decodeSampledBitmap pick its own size for tall images; after an OOM
        // during rotation the value becomes 2, 4, 8, 16 and is passed as an explicit size.
        int sampleSize = 1;
        for (int i = 0; i < 5; ++i) {
            try {
                bmp = decodeSampledBitmap(filename, sampleSize);
                // A failed decode ends the loop at once, so null is returned.
                if (bmp == null)
                    break;

                rotated = rotateBitmap(bmp, rotation);
                if (rotated != null)
                    break;

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // Frees the decoded bitmap before the next, coarser attempt so its memory can be
                // reused.
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
                sampleSize *= 2;
                Logger.warn("BDImage", "retry to decodeFile inSampleSize=" + sampleSize);
            }
        }
        return rotated;
    }

    /**
     * Shrinks to fit inside resultWidth by resultHeight keeping the aspect ratio; a 0 for either
     * side means derive it from the other.
     */
    public static Bitmap scaleBitmap(Bitmap orgBmp, int resultWidth, int resultHeight) {
        if (orgBmp == null)
            return null;

        int nw = orgBmp.getWidth();
        int nh = orgBmp.getHeight();
        // 이미 목표 크기보다 작으면 그대로 반환
        if (nw < resultWidth && nh < resultHeight && resultWidth != 0 && resultHeight != 0)
            return orgBmp;

        // Example: 4000x3000 into 800x800 has target ratio 1.0 above 0.75, so height becomes 800 *
        // 3000 / 4000 = 600, giving 800x600.
        if (resultWidth == 0)
            resultWidth = (int) ((float) resultHeight * nw / nh);
        else if (resultHeight == 0)
            resultHeight = (int) ((float) resultWidth * nh / nw);
        else if ((float) resultHeight / resultWidth < (float) nh / nw)
            resultWidth = (int) ((float) resultHeight * nw / nh);
        else if ((float) resultHeight / resultWidth > (float) nh / nw)
            resultHeight = (int) ((float) resultWidth * nh / nw);

        // Both targets 0, or a derived side truncated to 0, leave the bitmap as it is.
        if (resultWidth == 0 || resultHeight == 0)
            return orgBmp;

        Bitmap resizedBmp = null;
        try {
            resizedBmp = Bitmap.createScaledBitmap(orgBmp, resultWidth, resultHeight, true);
            // The original is recycled only once a new bitmap exists; on failure null is returned
            // and the original stays usable.
            if (resizedBmp != null && orgBmp != resizedBmp)
                orgBmp.recycle();
        } catch (Exception e) {
            Logger.error("BDImage", "exception getAspectRatioScaledBitmap createScaledBitmap: " + e.toString()
                    + ", allocNativeHeap size: " + Debug.getNativeHeapAllocatedSize());
            e.printStackTrace();

        } catch (Error e) {
            Logger.error("BDImage", "error getAspectRatioScaledBitmap createScaledBitmap: " + e.toString()
                    + ", allocNativeHeap size: " + Debug.getNativeHeapAllocatedSize());
            e.printStackTrace();
        }
        return resizedBmp;
    }

    public static boolean saveJpeg(Bitmap bmp, String filename) {
        if (bmp == null) {
            return false;
        }

        boolean saved = false;
        FileOutputStream fileOutput = null;

        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        // Encoding to JPEG at quality 80 happens in memory, so the file is opened only after the
        // whole image is encoded.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, ostream);

        try {
            File file = new File(filename);
            file.createNewFile();
            fileOutput = new FileOutputStream(file);

            fileOutput.write(ostream.toByteArray());
            fileOutput.close();
            ostream.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failing close here turns the result into false even after a successful write.
            try {
                if (fileOutput != null)
                    fileOutput.close();
                ostream.close();
            } catch (IOException e) {
                saved = false;
            }
        }
        return saved;
    }

    public static boolean captureView(View v, String savePath, Bitmap.CompressFormat compressFormat) {
        boolean saved = false;
        //View 클래스의 Draw() 함수를 호출하여 매개변수로 넘겨받은 savePath에 이미지를 생성하여 저장
        int iWidth = v.getMeasuredWidth();
        int iHeight = v.getMeasuredHeight();

        Log.i("BDImage", "screen capture: " + iWidth + ", " + iHeight);

        // A view not yet measured has 0 width or height and is rejected before any allocation.
        if (iWidth == 0 || iHeight == 0)
            return false;

        Bitmap bmp = null;
        try {
            // On OutOfMemoryError the buffer falls back from 4 bytes per pixel to RGB_565's 2
            // bytes, losing alpha.
            bmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                bmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return false;
            }
        }
        Canvas c = new Canvas(bmp);
        v.draw(c);

        // Bitmap Buffer를 파일로 저장한다.
        File file = new File(savePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Log.i("BDImage", "screen capture: " + savePath);
            bmp.compress(compressFormat, 80, fos);
            fos.flush();
            fos.close();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                saved = false;
            }
        }
        // Recycled on success and on write failure alike, since this sits outside the try.
        bmp.recycle();
        return saved;
    }
}
