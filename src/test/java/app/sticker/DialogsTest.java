/*
 * Shows each of three sticker dialogs on a bare Activity and records listener calls in heard,
 * checking which buttons report, which close the dialog and how EditorDialog resets
 * Editor.promptEnabled.
 */
package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvilio.pc.stickers.Editor;
import com.alvilio.pc.stickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity and an empty heard
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void confirmDialogReportsOnlyOk() {
        // Cancel closes the dialog without calling the callback; only OK, in the second dialog,
        // adds "confirm".
        ConfirmDialog cancelled = new ConfirmDialog(activity, () -> heard.add("confirm"));
        cancelled.show();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertFalse(cancelled.isShowing());
        assertTrue(heard.isEmpty());

        ConfirmDialog confirmed = new ConfirmDialog(activity, () -> heard.add("confirm"));
        confirmed.show();
        confirmed.findViewById(R.id.btn_ok).performClick();
        assertFalse(confirmed.isShowing());
        assertEquals(List.of("confirm"), heard);
    }

    @Test
    public void choiceDialogClosesOnlyThroughItsButtons() {
        ChoiceDialog.ChoiceListener listener = new ChoiceDialog.ChoiceListener() {
            @Override
            public void onOk() {
                heard.add("ok");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
        ChoiceDialog dialog = new ChoiceDialog(activity);
        // listener and rotate are assigned directly before show, which reads them.
        dialog.listener = listener;
        dialog.rotate = 1;
        dialog.show();
        // rotate 1 shows as a 90-degree rotation of the spinner.
        assertEquals(90f, dialog.spinnerView.getRotation(), 0f);
        assertEquals(activity.getString(R.string.select_screen), dialog.messageView.getText().toString());
        // Back leaves the dialog open; only the OK and cancel buttons close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        // The same dialog is shown again after OK, so its cancel button can report too.
        dialog.show();
        dialog.cancelButton.performClick();
        assertEquals(List.of("ok", "cancel"), heard);
    }

    @Test
    public void editorDialogShowsItsMessageAndReenablesThePrompt() {
        for (int button : new int[]{R.id.btn_ok, R.id.btn_cancel}) {
            // Cleared as Editor.showPrompt clears it before showing; either button must set it
            // back to true.
            Editor.promptEnabled = false;
            EditorDialog dialog = new EditorDialog(activity, "No photo");
            dialog.show();
            assertEquals("No photo", dialog.messageView.getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(Editor.promptEnabled);
        }
    }
}
