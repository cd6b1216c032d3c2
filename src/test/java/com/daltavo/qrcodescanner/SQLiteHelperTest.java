package com.daltavo.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Job 14: the local store of sheets kept offline. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication());

    private void insert(String questionId, File sheet, long date) {
        helper.insertUserDetails("1112000", "2026-12-17 09:00:00", "5", "4321", "77", questionId,
                sheet.getPath(), TestSupport.DATE.format(new Date(date)), "20", "30", sheet.getName(), "1");
    }

    @Test
    public void getuserLeavesOutChangedAndMissingFiles() throws Exception {
        File kept = TestSupport.sheet(folder.getRoot(), "kept.png");
        File changed = TestSupport.sheet(folder.getRoot(), "changed.png");
        insert("1", kept, kept.lastModified());
        insert("2", changed, changed.lastModified() - 60_000);
        insert("3", new File(folder.getRoot(), "gone.png"), kept.lastModified());

        List<? extends List<String>> user = helper.getuser();
        assertEquals(7, user.size());
        assertEquals(Arrays.asList("1112000", "2026-12-17 09:00:00", "5", "4321", "77", "1", kept.getPath()),
                Arrays.asList(user.get(0).get(0), user.get(1).get(0), user.get(2).get(0), user.get(3).get(0),
                        user.get(4).get(0), user.get(5).get(0), user.get(6).get(0)));
        assertEquals(3, helper.getAllData().getCount());
        assertEquals(3, helper.getdata1().size());
        assertFalse(helper.isEmpty());

        helper.DeleteUser();
        assertTrue(helper.isEmpty());
        assertTrue(helper.getuser().isEmpty());
    }

    @Test
    public void updateChangesOnlyAKnownRow() throws Exception {
        File sheet = TestSupport.sheet(folder.getRoot(), "sheet.png");
        insert("1", sheet, sheet.lastModified());

        assertEquals(0, helper.UpdateUserDetails("1", "t", "6", "9", "8", "2", "/other.png", 99));
        assertEquals(1, helper.UpdateUserDetails("1", "t", "6", "9", "8", "2", "/other.png", 1));
        HashMap<String, String> row = helper.getdata1().get(0);
        assertEquals("/other.png", row.get("imagepath"));
        assertEquals("2", row.get("questionid"));
        assertEquals("sheet.png", row.get("imagename"));
    }
}
