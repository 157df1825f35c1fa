package com.lorrelio.fossf.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrelio.fossf.Constants;
import com.lorrelio.fossf.Decrypter;
import com.lorrelio.fossf.GameStandIn;
import com.lorrelio.fossf.MainActivity;
import com.lorrelio.fossf.R;
import com.lorrelio.fossf.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private EditorActivity editor;

    @Before
    public void openTheSampleSaveFromTheList() throws Exception {
        GameStandIn.clean();
        GameStandIn.install();
        GameStandIn.writeSave(GameStandIn.SAVE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView saves = main.findViewById(R.id.listView);
        saves.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditorActivity.class, opened).setup().get();
        idle();
    }

    @Test
    public void editsAndSavesTheSaveBackEncrypted() throws Exception {
        selectTab(1);
        ListView dwellers = editor.findViewById(R.id.listView);
        assertEquals("Ada Moss", dwellers.getItemAtPosition(0));
        selectTab(0);
        ListView resources = editor.findViewById(R.id.listView);
        assertEquals(11, resources.getCount());

        editRow(resources, 0, "999");
        shadowOf(editor).clickMenuItem(R.id.save);

        String save = Utils.readFile(Constants.SAVE_PATH + "/" + GameStandIn.SAVE);
        JSONObject json = new JSONObject(new Decrypter().decrypt(save));
        assertEquals(999.0, json.getJSONObject("vault").getJSONObject("storage")
                .getJSONObject("resources").getDouble("Nuka"), 0);
    }

    @Test
    public void resourceAndLunchboxEditsReachTheWorkingCopy() throws Exception {
        ListView resources = editor.findViewById(R.id.listView);
        editRow(resources, 9, "7");
        editRow(resources, 7, "2");

        JSONObject vault = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + GameStandIn.SAVE + ".json"))
                .getJSONObject("vault");
        assertEquals(7.0, vault.getJSONObject("storage").getJSONObject("resources").getDouble("NukaColaQuantum"), 0);
        assertEquals("[0,0,1,1,2,3]", vault.getJSONArray("LunchBoxesByType").toString());
        assertEquals(6, vault.getInt("LunchBoxesCount"));
    }

    @Test
    public void textThatIsNoNumberChangesNoRow() throws Exception {
        String copy = Utils.readFile(Constants.SAVE_PATH + "/" + GameStandIn.SAVE + ".json");
        ListView resources = editor.findViewById(R.id.listView);
        editRow(resources, 0, "");
        editRow(resources, 6, "1.5");

        assertEquals("1500", ((ResourcesFragmentTab.ResourcesItems) resources.getItemAtPosition(0)).value);
        assertEquals("2", ((ResourcesFragmentTab.ResourcesItems) resources.getItemAtPosition(6)).value);
        assertEquals(copy, Utils.readFile(Constants.SAVE_PATH + "/" + GameStandIn.SAVE + ".json"));
    }

    @Test
    public void aSaveThatIsNoJsonOpensWithNoRows() throws Exception {
        Utils.saveToFile(editor, GameStandIn.SAVE, new Decrypter().encrypt("not json"));
        Intent intent = new Intent().putExtra(com.lorrelio.fossf.EditorActivity.SAVE_NAME, GameStandIn.SAVE);
        EditorActivity opened = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();

        assertEquals(0, ((ListView) opened.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void showsTheRowsAndReturnsTheEditedDweller() throws Exception {
        JSONObject ada = new JSONObject(GameStandIn.sampleJson()).getJSONObject("dwellers")
                .getJSONArray("dwellers").getJSONObject(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleEditorActivity.class)
                .putExtra(PeopleEditorActivity.PEOPLE_DATA, ada.toString())
                .putExtra(PeopleEditorActivity.LIST_POSITION, 0);
        PeopleEditorActivity activity = Robolectric.buildActivity(PeopleEditorActivity.class, intent).setup().get();

        ListView rows = activity.findViewById(R.id.listView);
        assertEquals(17, rows.getCount());
        assertRow(rows, 0, "Name", "Ada");
        assertRow(rows, 9, "Weapon", "Fist");
        assertRow(rows, 10, "Strength", "3");
        assertRow(rows, 16, "Luck", "6");

        rows.performItemClick(null, 9, 9);
        ListView weapons = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        assertEquals("Fist", weapons.getItemAtPosition(0));
        weapons.performItemClick(null, 4, 4);
        editRow(rows, 2, "");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertFalse(activity.isFinishing());
        editRow(rows, 2, "80.5");
        shadowOf(activity).clickMenuItem(R.id.save);

        assertTrue(activity.isFinishing());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("people"));
        assertEquals("Shotgun", result.getJSONObject("equipedWeapon").getString("id"));
        assertEquals(80.5, result.getJSONObject("happiness").getDouble("happinessValue"), 0);
        assertEquals(120, result.getJSONObject("experience").get("experienceValue"));
    }

    @Test
    public void anEditedDwellerComesBackIntoTheWorkingCopyAndTheList() throws Exception {
        selectTab(1);
        ListView dwellers = editor.findViewById(R.id.listView);
        dwellers.performItemClick(null, 1, 1);

        Intent started = shadowOf(editor).getNextStartedActivity();
        PeopleEditorActivity people = Robolectric.buildActivity(PeopleEditorActivity.class, started).setup().get();
        editRow((ListView) people.findViewById(R.id.listView), 0, "Cy");
        shadowOf(people).clickMenuItem(R.id.save);
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        idle();

        JSONObject json = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + GameStandIn.SAVE + ".json"));
        assertEquals("Cy", json.getJSONObject("dwellers").getJSONArray("dwellers").getJSONObject(1).getString("name"));
        assertEquals("Cy Quarry", dwellers.getItemAtPosition(1));
        assertEquals(2, dwellers.getCount());
    }

    @Test
    public void decrypterReadsBackWhatItWritesAndNothingElse() {
        Decrypter decrypter = new Decrypter();
        assertEquals("{\"a\":1}", decrypter.decrypt(decrypter.encrypt("{\"a\":1}")));
        assertNull(decrypter.decrypt("not a save"));
    }

    private void selectTab(int position) {
        ActionBar actionBar = editor.getActionBar();
        actionBar.selectTab(actionBar.getTabAt(position));
        idle();
    }

    private static void assertRow(ListView rows, int position, String name, String value) {
        PeopleEditorActivity.PeopleItems row = (PeopleEditorActivity.PeopleItems) rows.getItemAtPosition(position);
        assertEquals(name, row.name);
        assertEquals(value, row.value);
    }

    private void editRow(ListView listView, int position, String value) {
        listView.performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
