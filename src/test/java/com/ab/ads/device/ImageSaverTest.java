/*
 * Tests ImageSaver.saveImage with a Robolectric activity whose application holds the permission
 * the code checks. The first test passes a string in which the Base64 picture follows a leading
 * comma. It then reads the single file in ImageSaver.dcimPath and compares its bytes with the
 * input. The second test passes text that cannot be Base64-decoded and expects neither a broadcast
 * nor a toast.
 */
package com.ab.ads.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    @Test
    public void saveImageWritesTheBase64PictureIntoTheAlbum() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission the code asks for is a hidden string: grant exactly what it asks.
        shadowOf(activity.getApplication()).grantPermissions(com.absdkg.a(new byte[]{}, ""));
        // Seven bytes that begin like a PNG signature. Only the raw bytes are compared, so they
        // need not form a decodable image.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        // The code drops everything up to the first separator; with the separator hidden, the first character.
        ImageSaver.saveImage("," + Base64.encodeToString(picture, Base64.NO_WRAP), activity);

        // Lists the album folder through the static dcimPath the saver writes to.
        File[] saved = new File(ImageSaver.dcimPath).listFiles();
        // Exactly one file: a second one would mean an extra write or a leftover file in the album
        // folder.
        assertEquals(1, saved.length);
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aPictureThatFailsToDecodeIsNotReportedAsSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(com.absdkg.a(new byte[]{}, ""));

        ImageSaver.saveImage(",not base64!", activity);

        // No broadcast and no toast together show that none of the work after a successful write
        // ran.
        assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
