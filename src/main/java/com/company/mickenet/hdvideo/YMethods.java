/*
 * Formats file sizes and durations for the video list, turns thumbnails upright from EXIF
 * orientation, and offers bitmap sampling, recompression and adapter-clearing helpers. None of the
 * methods reads the instance's fields; sizeCalculate rounds through the static arrondi.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class YMethods {
    int i = 0;
    String typeDeFichier = null;
    Context pContext;

    public YMethods(Context context) {
        this.pContext = context;
    }


    /**
     * Leaves the adapter empty, clearing it only when it holds items; nothing is reported back.
     */
    public void isEmpty(ArrayAdapter<File> fileArrayAdapter) {
        if (!fileArrayAdapter.isEmpty()) {
            fileArrayAdapter.clear();
        }
    }

    public void ol(Context c) {
        Toast.makeText(c, "lllllll", Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales by 10^a, adds 0.5, truncates to an int and scales back, which rounds half up for
     * non-negative values. E.g. 2.678 with a = 2 gives 267.8 + 0.5 = 268.3, truncated to 268,
     * returned as 2.68.
     */
    public static double arrondi(double montantADecaler, int a) {
        double montantDecale = montantADecaler * Math.pow(10, a) + 0.5;
        int montantDecalePartieEntiere = (int) montantDecale;
        return montantDecalePartieEntiere / Math.pow(10, a);

    }

    /**
     * Decodes the file, re-encodes it in memory as JPEG at quality 60 and decodes that again, so
     * the result keeps its dimensions but carries the JPEG quality loss.
     */
    public Bitmap ImageCompressor(String imagePath) {
        Bitmap btm = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        btm.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());

    }

    /**
     * Reads the EXIF orientation of the file at imagePath and rotates the given bitmap 90, 180 or
     * 270 degrees to match. Any other value, mirrored ones included, leaves the matrix as
     * identity; if the file cannot be read, the bitmap is returned unchanged.
     */
    public Bitmap turnImage(String imagePath,Bitmap btm) {

        try {

            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                matrix.postRotate(270);
            btm = Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return btm;
    }


        /**
         * Uses outWidth and outHeight, so options must already hold the source size. E.g.
         * 8000x1000 with 800x600 requested: the ratios round to 2 and 10, so 2 is picked;
         * 8,000,000 / 4 still exceeds the cap of 960,000, so it rises to 3, where 8,000,000 / 9
         * fits.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                final int heightRatio = Math.round((float)height / (float)reqHeight);
                final int widthRatio = Math.round((float)width / (float)reqWidth);

                // Choose the smallest ratio as inSampleSize value.
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

            return inSampleSize;
        }

    /**
     * Works down from gigabytes, switching to megabytes below 1 GB and to kilobytes below 1 MB,
     * then rounds to two decimals. E.g. 1,536 bytes gives 1.5 KB, shown as "1.5 KB"; a null size
     * throws on unboxing.
     */
    public String sizeCalculate(Long fileSize) {
        String videoSizeInString__;
        Double GigaSize = (fileSize / (Math.pow(1024, 3)));
        if (GigaSize < 1) {
            Double MegaByteSize = (GigaSize * 1024);
            if (MegaByteSize < 1) {
                Double KiloSize = (MegaByteSize * 1024);
                videoSizeInString__ = arrondi(KiloSize, 2) + " KB";

            } else {
                videoSizeInString__ = arrondi(MegaByteSize, 2) + " MB";
            }

        } else {
            videoSizeInString__ = arrondi(GigaSize, 2) + " GB";
        }
        return videoSizeInString__;
    }


    /**
     * Turns milliseconds into "MM:SS" below 59 minutes and "HH:MM:SS" otherwise, padding each part
     * to two digits. E.g. 125,000 ms is 125 s, 2 minutes and 5 seconds, giving "02:05".
     */
    public String durationCalculate(long fileDuration) {
        String videoDuration;
        long seconds = fileDuration / 1000;
        long minute = seconds / 60;
        // Exactly 59 minutes already takes the hour branch, e.g. 3,540,000 ms gives "00:59:00".
        if (minute < 59) {
            long Seconde_normal = seconds % 60;

            String minuteString;
            String secondeString;
            if (minute < 10) {
                minuteString = "0" + minute;

            } else {
                minuteString = String.valueOf(minute);
            }
            if (Seconde_normal < 10) {
                secondeString = "0" + Seconde_normal;
            } else {
                secondeString = String.valueOf(Seconde_normal);
            }
            videoDuration = minuteString + ":" + secondeString;


        } else {
            long heure = seconds / 3600;
            String hour__;
            if (heure < 10) {
                hour__ = "0" + heure;
            } else {
                hour__ = String.valueOf(heure);
            }
            // Holds the seconds within the current hour, which are split into minutes and seconds
            // below. Under 59 of them the minutes are 00, e.g. 3,605,000 gives "01:00:05".
            long second_in_hour = seconds % 3600;
            if (second_in_hour < 59) {
                String seconde__;
                if (second_in_hour < 10) {
                    seconde__ = "0" + second_in_hour;
                } else {
                    seconde__ = String.valueOf(second_in_hour);
                }
                videoDuration = hour__ + ":00:" + seconde__;


            } else {
                long minute_in_hour = second_in_hour / 60;
                String minute__;
                if (minute_in_hour < 10) {
                    minute__ = "0" + minute_in_hour;
                } else {
                    minute__ = String.valueOf(minute_in_hour);
                }

                long second_in_minute = second_in_hour % 60;
                String seconde__;
                if (second_in_minute < 10) {
                    seconde__ = "0" + second_in_minute;
                } else {
                    seconde__ = String.valueOf(second_in_minute);
                }
                videoDuration = hour__ + ":" + minute__ + ":" + seconde__;
            }


        }

        return videoDuration;
    }
}
