/*
 * Small working replacement for the share module (com.sharemanagermodul), which no registry
 * serves: it writes the image to the app's cache, hands it with the message to another app
 * through ACTION_SEND, and reports to the activity that started the share once the app is back.
 * A share that it can't hand over shows its message to the user.
 */
package com.sharemanagermodul;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareManager {

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean shareProcessStatus, String shareProcessMessage);
    }

    /** Messaging apps that take a picture with text. */
    public final String[] MMS = {"com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging"};

    private static final ShareManager instance = new ShareManager();

    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;
    private boolean shareHandedOver;

    public static ShareManager getInstance() {
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
        shareHandedOver = false;
    }

    /** Shares through the first of these apps that can take the picture. */
    public void shareViaSocialNetworks(String[] packages) {
        Intent send = shareIntent();
        if (send == null)
            return;
        for (String packageName : packages) {
            if (!activity.getPackageManager().queryIntentActivities(send.setPackage(packageName), 0).isEmpty()) {
                handOver(send);
                return;
            }
        }
        report(false, "No app to share with is installed.");
    }

    /** Lets the user choose the app. */
    public void shareViaSocialNetworks() {
        Intent send = shareIntent();
        if (send != null)
            handOver(Intent.createChooser(send, title));
    }

    /** Called when the sharing activity is back on screen. */
    public void onResume() {
        if (shareHandedOver) {
            shareHandedOver = false;
            report(true, null);
        }
    }

    private Intent shareIntent() {
        File dir = new File(activity.getCacheDir(), "share");
        File file = new File(dir, "share.png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            report(false, e.getMessage());
            return null;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".shareprovider", file);
        return new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, message + " " + link)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void handOver(Intent intent) {
        activity.startActivity(intent);
        shareHandedOver = true;
    }

    private void report(boolean status, String statusMessage) {
        if (!status)
            Toast.makeText(activity, statusMessage, Toast.LENGTH_LONG).show();
        if (activity instanceof IShareTaskStatus)
            ((IShareTaskStatus) activity).onShareTaskFinished(status, statusMessage);
    }
}
