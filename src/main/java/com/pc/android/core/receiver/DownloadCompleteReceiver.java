/*
 * Reacts to the download manager's completion broadcast. It looks up the finished download by its
 * id and, only if its status is successful, builds a view intent from the file's local uri and
 * media type and starts it.
 */
package com.pc.android.core.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Opens a finished download, e.g. an app from the landing page, with the app that handles its
 * type.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // Falls back to -1 when the broadcast carries no id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            // Failed or paused downloads and unknown ids end here without opening anything.
            if (cursor == null || !cursor.moveToFirst() || cursor.getInt(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            Uri file = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
            String type = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
            Intent open = new Intent(Intent.ACTION_VIEW);
            open.setDataAndType(file, type);
            // NEW_TASK is required because a receiver's context is not an activity; the read grant
            // lets the opening app read the file uri.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Throws ActivityNotFoundException when no installed app handles the type.
            context.startActivity(open);
        }
    }
}
