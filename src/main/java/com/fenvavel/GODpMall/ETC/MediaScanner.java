package com.fenvavel.GODpMall.ETC;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Asks the media scanner to add a saved file to the gallery.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection mConnection;
    private String mPath;

    private MediaScanner(Context context) {
        mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public static MediaScanner newInstance(Context context) {
        return new MediaScanner(context);
    }

    public void mediaScanning(String path) {
        mPath = path;
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mConnection.scanFile(mPath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.v("MediaScanner", path + " -> " + uri);
        mConnection.disconnect();
    }
}
