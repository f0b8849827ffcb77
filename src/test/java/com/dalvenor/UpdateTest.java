/*
 * Checks what the version check leads to on the home and about screens, and the update download
 * that follows. Every download check ends in assertDownloadedNotInstalled, which waits on the
 * latest progress dialog and compares the saved file byte for byte with the served one. Two tests
 * put their own checkVersion.php (and slow.apk) handlers on the shared HTTP server and remove them
 * in finally, so later tests don't get their replies. The progress test paces the response body
 * with a semaphore, so each progress report can be seen on its own.
 */
package com.dalvenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.DrataTor.R;
import com.dalvenor.activity.AboutUsActivity;
import com.dalvenor.activity.AppUpdateActivity;
import com.dalvenor.activity.HomeTabActivtiy;

/** The update prompt on the home screen, and about: version check and update download. */
public class UpdateTest extends AppTestBase {

	/** Waits for the progress dialog of a started download to close; the apk must be fetched but not installed. */
	private void assertDownloadedNotInstalled(Activity screen) throws Exception {
		// Call this right after the click that starts the download, so that the latest dialog is
		// that download's progress dialog.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		// A final idle lets work posted after the dialog closed run before the file and the
		// started intents are checked.
		idle();
		// The saved file must match the served update.apk exactly, under the same name in the
		// screen's files directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/update.apk")),
				Files.readAllBytes(new File(screen.getFilesDir(), "update.apk").toPath()));
		// The placeholder update.apk is not signed as this app: no install may start.
		assertNull(started());
	}

	@Test
	public void homePromptsUpdateThenCancelOrDownload() throws Exception {
		// When opened, the home screen checks the version and, if a newer one exists, starts the
		// update prompt; the wait covers that reply.
		open(HomeTabActivtiy.class, null);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		AppUpdateActivity prompt = follow();
		assertEquals("护眼计划每日提醒；修复已知问题", text(prompt, R.id.tvUpdateContent));
		// The prompt gets the download link in its intent extras.
		assertTrue(prompt.getIntent().getStringExtra("link").endsWith("/files/update.apk"));
		click(prompt, R.id.btnSubmit);
		assertDownloadedNotInstalled(prompt);
		// Cancel still closes the prompt after a download has finished.
		click(prompt, R.id.btnCancel);
		assertTrue(prompt.isFinishing());
	}

	/** Other replies of checkVersion.php, served in place of the server's own: an error, the app's own version. */
	@Test
	public void versionErrorToastsAndSameVersionOffersNoUpdate() throws Exception {
		// A one-element array lets the handler lambda read whatever the test later puts in slot 0;
		// a plain local couldn't be reassigned while the lambda captures it.
		String[] reply = { "{\"error_code\":\"2\",\"error_msg\":\"维护中\"}" };
		HttpServer http = http();
		http.createContext("/checkVersion.php", h -> reply(h, reply[0]));
		try {
			open(HomeTabActivtiy.class, null);
			// A non-zero error_code shows error_msg as a toast, and no update prompt starts.
			assertEquals("维护中", waitToast());
			assertNull(started());

			reply[0] = "{\"error_code\":\"0\",\"version\":\"1.0\"}";
			AboutUsActivity about = open(AboutUsActivity.class, null);
			// This reply makes the about screen show its no-new-version line and hide the info
			// row. The update click then opens no download dialog.
			waitFor(() -> about.findViewById(R.id.tvAboutNoVer).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, about.findViewById(R.id.rlAboutInfo).getVisibility());
			click(about, R.id.rlAboutUpdate);
			assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		} finally {
			// Removing the handler in finally means later tests don't get this reply, even when an
			// assertion above fails.
			http.removeContext("/checkVersion.php");
		}
	}

	/** An update that arrives in parts of 30, 30 and 40 %: the bar shows the last reported percentage. */
	@Test
	public void downloadProgressShowsTheLastReportedPercentage() throws Exception {
		// The semaphore starts with no permits, so the handler writes each part only after the
		// test releases one.
		Semaphore part = new Semaphore(0);
		HttpServer http = http();
		// A newer version whose link points to the paced slow.apk handler on the same server.
		http.createContext("/checkVersion.php", h -> reply(h,
				"{\"error_code\":\"0\",\"version\":\"1.1\",\"link\":\"" + server.url() + "slow.apk\"}"));
		http.createContext("/slow.apk", h -> {
			// Declaring 100 bytes gives the downloader a total, so 30 bytes read is 30 % and 60
			// bytes is 60 %.
			h.sendResponseHeaders(200, 100);
			try {
				for (int n : new int[] { 30, 30, 40 }) {
					// Each part waits at most 10 s. On timeout tryAcquire returns false and the
					// part is written anyway, so the handler can't hang.
					part.tryAcquire(10, TimeUnit.SECONDS);
					h.getResponseBody().write(new byte[n]);
					h.getResponseBody().flush();
				}
			} catch (InterruptedException e) {
			}
			h.close();
		});
		try {
			AboutUsActivity about = open(AboutUsActivity.class, null);
			waitFor(() -> about.findViewById(R.id.rlAboutInfo).getVisibility() == View.VISIBLE);
			click(about, R.id.rlAboutUpdate);
			// The dialog is taken right after the click and before any part is sent, so it starts
			// at 0.
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			part.release();
			waitFor(() -> dialog.getProgress() != 0);
			assertEquals(30, dialog.getProgress());
			// The frame reports progress at most once a second.
			Thread.sleep(1100);
			// The second part is released only after more than a second, so the once-a-second
			// limit doesn't hold back the 60 % report.
			part.release();
			waitFor(() -> dialog.getProgress() != 30);
			assertEquals(60, dialog.getProgress());
			part.release();
			waitFor(() -> !dialog.isShowing());
		} finally {
			// Three extra permits let a handler that is still waiting finish at once if the test
			// failed midway.
			part.release(3);
			http.removeContext("/checkVersion.php");
			http.removeContext("/slow.apk");
		}
	}

	@Test
	public void aboutShowsNewVersionAndDownloads() throws Exception {
		AboutUsActivity about = open(AboutUsActivity.class, null);
		waitFor(() -> about.findViewById(R.id.rlAboutInfo).getVisibility() == View.VISIBLE);
		// The server's usual reply reports 1.1, so the about screen shows the new-version text and
		// hides the no-new-version line.
		assertEquals("发现新版本：1.1", text(about, R.id.tvAboutNew));
		assertEquals(View.GONE, about.findViewById(R.id.tvAboutNoVer).getVisibility());
		click(about, R.id.rlAboutUpdate);
		assertDownloadedNotInstalled(about);
	}
}
