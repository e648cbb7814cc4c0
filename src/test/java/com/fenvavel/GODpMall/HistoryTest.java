/*
 * Checks the search-keyword and viewed-goods history kept through CC: repeats are folded into one
 * row, rows are deleted by the id their row map carries, and rows more than a month old are
 * removed. The second test writes its old rows straight into the find_history and show_history
 * tables, so that its deletes have something past the age limit to remove.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class HistoryTest extends ShopTestBase {

    @Test
    public void searchKeywordsAndViewedGoodsRoundTripThroughTheDatabase() {
        // Three inserts with one keyword repeated leave 2 rows.
        CC.insertRecordFind("성경책");
        CC.insertRecordFind("찬송가");
        CC.insertRecordFind("성경책");
        ArrayList<HashMap<String, String>> finds = CC.selectRecordFind30();
        assertEquals(2, finds.size());

        // The key "his_no" in a returned row is passed back to delete that row.
        CC.deleteRecordFind(finds.get(0).get("his_no"));
        assertEquals(1, CC.selectRecordFind30().size());

        // G100 twice and G200 once give 2 rows, and the G100 row keeps the first thumbnail {1, 2},
        // so a repeat view does not replace the stored image.
        CC.insertRecordShow("G100", new byte[]{1, 2});
        CC.insertRecordShow("G100", new byte[]{3});
        CC.insertRecordShow("G200", new byte[]{4});
        ArrayList<HashMap<String, Object>> shows = CC.selectRecordShow30();
        assertEquals(2, shows.size());
        for (HashMap<String, Object> show : shows) {
            if (show.get("gcode").equals("G100")) assertArrayEquals(new byte[]{1, 2}, (byte[]) show.get("thumbnail"));
        }

        // shis_no comes back as an Object, so it is turned into a String for the delete call.
        CC.deleteRecordShow(String.valueOf(shows.get(0).get("shis_no")));
        assertEquals(1, CC.selectRecordShow30().size());
    }

    @Test
    public void historyOlderThanAMonthIsCleanedUp() {
        CC.insertRecordFind("오늘");
        CC.insertRecordShow("G100", new byte[]{1});
        // strftime('%s', 'now', '-40 days') stores seconds since the epoch for 40 days ago; the
        // show row uses time 0, the epoch itself, so both are well past a month.
        CC.dbHelper_GPMALL.getWritableDatabase().execSQL("INSERT INTO `find_history` (`keyword`, `find_time`) VALUES (?, strftime('%s', 'now', '-40 days'))", new Object[]{"지난달"});
        CC.dbHelper_GPMALL.getWritableDatabase().execSQL("INSERT INTO `show_history` (`gcode`, `show_time`) VALUES (?, ?)", new Object[]{"G200", 0});

        CC.deleteOverRecordFind();
        CC.deleteOverRecordShow();

        // Only the rows inserted today remain, one in each table.
        assertEquals("오늘", CC.selectRecordFind30().get(0).get("keyword"));
        assertEquals(1, CC.selectRecordFind30().size());
        assertEquals("G100", CC.selectRecordShow30().get(0).get("gcode"));
        assertEquals(1, CC.selectRecordShow30().size());
    }
}
