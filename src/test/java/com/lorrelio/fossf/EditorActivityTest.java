package com.lorrelio.fossf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void quickEditorSavesTheEditedFieldsEncrypted() throws Exception {
        GameStandIn.clean();
        GameStandIn.writeSave(GameStandIn.SAVE);
        Intent intent = new Intent().putExtra(EditorActivity.SAVE_NAME, GameStandIn.SAVE);
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        EditText nuka = activity.findViewById(R.id.nuka);
        EditText mrhandy = activity.findViewById(R.id.mrhandy);
        assertEquals("1500.0", nuka.getText().toString());
        assertEquals("1", mrhandy.getText().toString());

        nuka.setText("");
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());

        nuka.setText("42");
        mrhandy.setText("3");
        activity.findViewById(R.id.save).performClick();

        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        JSONObject vault = new JSONObject(new Decrypter().decrypt(
                Utils.readFile(Constants.SAVE_PATH + "/" + GameStandIn.SAVE))).getJSONObject("vault");
        assertEquals(42.0, vault.getJSONObject("storage").getJSONObject("resources").getDouble("Nuka"), 0);
        assertEquals("[0,0,1,1,1,2,3]", vault.getJSONArray("LunchBoxesByType").toString());
        assertEquals(7, vault.getInt("LunchBoxesCount"));
    }
}
