/*
 * Checks the plan map screen, the paged note and hotel lists, and the note detail screen against
 * the test server's notes and hotels data. Tests that change server.data() do so before launching
 * the screen they check. Calls from the web page are simulated through callPage, and the scripts
 * the screen sends back are read through scripts. After a click, the opened note is checked
 * through the DetailData that spm holds.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;

import com.zenrera.travel.activity.MapIntroActivity;
import com.zenrera.travel.activity.TravelDetailActivity;
import com.zenrera.travel.activity.TravelNoteAdActivity;
import com.zenrera.travel.entity.DetailData;

import org.junit.Test;

public class PlanAndNotesTest extends AppTestSupport {

    @Test
    public void planMapShowsTagsAndNotesAndOpensThem() throws Exception {
        // After finishPage, mapType 1 must have sent exactly one switchToSatelliteMap script.
        Intent intent = new Intent(context, MapIntroActivity.class).putExtra("cid", "c1").putExtra("nid", "n1")
                .putExtra("title", "北京三日游").putExtra("mapType", 1);
        MapIntroActivity plan = launch(MapIntroActivity.class, intent);
        finishPage(plan);
        assertEquals(1, scripts("switchToSatelliteMap").size());
        waitFor("the tags", () -> !scripts("populate(").isEmpty());
        assertTrue(scripts("populate(").get(0).contains("\"name\":\"八达岭长城\""));
        waitFor("the notes", () -> items(plan, R.id.recycler_view_detail) == 12);
        // Splitting on the subject key gives one more piece than there are occurrences, so 12
        // notes give 13 pieces and the count subtracts one.
        assertEquals(12, scripts("populate2(").get(0).split("\"subject\"").length - 1);
        assertEquals("北京三日游", text(plan.getWindow().getDecorView(), R.id.tv_name));

        // Simulates the page calling onClickToTag. Tag t12 has two notes and puts its own name and
        // description in the header, while tag t14 has none and must show the empty view.
        callPage(plan, "Android", "onClickToTag", "t12", "颐和园", "保存最完整的皇家园林");
        waitFor("the tag's notes", () -> items(plan, R.id.recycler_view_detail) == 2);
        assertEquals("颐和园", text(plan.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_desc).getVisibility());
        callPage(plan, "Android", "onClickToTag", "t14", "天坛", "明清皇帝祭天之所");
        waitFor("the empty tag", () -> items(plan, R.id.recycler_view_detail) == 0);
        assertEquals(View.VISIBLE, plan.findViewById(R.id.emptyView).getVisibility());

        // Back from a tag must restore the plan's twelve notes and its title rather than close the
        // screen.
        plan.findViewById(R.id.iv_back).performClick();
        assertEquals(12, items(plan, R.id.recycler_view_detail));
        assertEquals("北京三日游", text(plan.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(!plan.isFinishing());

        // A known note id opens the detail screen with that note stored in spm; an unknown id only
        // shows a toast.
        callPage(plan, "Android", "onClickToDetail", "d5");
        assertEquals(TravelDetailActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("八达岭长城登山记", spm.getDetailData().getSubject());
        callPage(plan, "Android", "onClickToDetail", "d99");
        assertEquals("暂无旅行数据", lastToast());

        clickItem(plan, R.id.recycler_view_detail, 0);
        assertEquals(TravelDetailActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("d1", spm.getDetailData().getId());
    }

    @Test
    public void notesPageInAsTheListScrolls() {
        // Blanks the subject of note d11, which these coordinates list first (clicking item 0
        // later yields d11), so the first card can be checked for a hidden title.
        for (JsonElement note : server.data().getAsJsonArray("notes")) {
            if (note.getAsJsonObject().get("id").getAsString().equals("d11")) {
                note.getAsJsonObject().addProperty("subject", "");
            }
        }
        Intent intent = new Intent(context, TravelNoteAdActivity.class).putExtra("type", 0)
                .putExtra("lng", 116.39115672895484).putExtra("lat", 39.90746692235956);
        TravelNoteAdActivity notes = launch(TravelNoteAdActivity.class, intent);
        assertEquals("看游记", text(notes.getWindow().getDecorView(), R.id.tv_title));
        waitFor("the first page", () -> items(notes, R.id.recycler_view_note) == 10);
        RecyclerView list = notes.findViewById(R.id.recycler_view_note);
        // Binds positions 0 and 1 into one detached holder. The blanked first note must hide its
        // title, and the next must show it, with the second title limited to two lines.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.grid_item_title).getVisibility());
        list.getAdapter().bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.grid_item_title).getVisibility());
        assertEquals(2, ((TextView) card.itemView.findViewById(R.id.grid_item_title2)).getMaxLines());
        // Reaching the tenth card must load a second page of ten notes; the extra second of idling
        // then checks that the count stays at 20.
        clickItem(notes, R.id.recycler_view_note, 9);
        waitFor("the second page", () -> items(notes, R.id.recycler_view_note) == 20);
        idle(1000);
        assertEquals(20, items(notes, R.id.recycler_view_note));

        clickItem(notes, R.id.recycler_view_note, 0);
        assertEquals(TravelDetailActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
        assertEquals("d11", spm.getDetailData().getId());
    }

    @Test
    public void hotelsPageInAsTheListScrolls() {
        TravelNoteAdActivity hotels = launch(TravelNoteAdActivity.class, new Intent(context, TravelNoteAdActivity.class).putExtra("type", 1));
        assertEquals("酒店种草", text(hotels.getWindow().getDecorView(), R.id.tv_title));
        waitFor("the first page", () -> items(hotels, R.id.recycler_view_note) == 10);
        clickItem(hotels, R.id.recycler_view_note, 9);
        // Hotels stop at 13 records: a full first page of ten and a last page of three.
        waitFor("the last page", () -> items(hotels, R.id.recycler_view_note) == 13);

        clickItem(hotels, R.id.recycler_view_note, 0);
        assertEquals("王府井希尔顿酒店", spm.getDetailData().getSubject());
    }

    /**
     * Copies of a list's first record after the kept ones, far away: the first copy lacks its likes
     * and falls in a page that the copies fill, and one more copy makes the page after it.
     */
    private void addBrokenPageAndOneMore(String records, int kept) {
        com.google.gson.JsonArray all = server.data().getAsJsonArray(records);
        // The loop adds 11 - kept % 10 copies. For kept 20 it adds 11 copies, x0 to x10, which
        // become records 21 to 31: ten fill the third page and one forms a fourth. For kept 13 it
        // adds 8 copies, records 14 to 21: seven complete the second page and one forms a third.
        for (int i = 0; i <= 10 - kept % 10; i++) {
            com.google.gson.JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "x" + i);
            // Latitudes of 60 and up place each copy far from the coordinates the tests search
            // around.
            copy.addProperty("lat", 60 + i);
            if (i == 0) {
                // Only the first copy loses its likes, which breaks the page it falls in.
                copy.remove("likes");
            }
            all.add(copy);
        }
    }

    /** The user scrolls to the top and back to the bottom of the list, and waits. */
    private static void scrollToTheEnd(TravelNoteAdActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_note);
        // Jumping to the top first makes the later jump to the last item a fresh scroll to the
        // bottom.
        list.scrollToPosition(0);
        idle(200);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(1000);
    }

    @Test
    public void aPageWithABrokenRecordIsSkippedAndPagingGoesOn() {
        // For notes, the first scroll reaches 20, the broken third page is skipped, and two more
        // scrolls bring the single record after it, 21 in all. For hotels the broken page is the
        // second, so the count goes from 10 straight to 11.
        addBrokenPageAndOneMore("notes", 20);
        addBrokenPageAndOneMore("hotels", 13);
        TravelNoteAdActivity notes = launch(TravelNoteAdActivity.class, new Intent(context, TravelNoteAdActivity.class)
                .putExtra("type", 0).putExtra("lng", 116.39).putExtra("lat", 39.9));
        waitFor("the first page", () -> items(notes, R.id.recycler_view_note) == 10);
        scrollToTheEnd(notes);
        assertEquals(20, items(notes, R.id.recycler_view_note));
        scrollToTheEnd(notes);
        scrollToTheEnd(notes);
        assertEquals(21, items(notes, R.id.recycler_view_note));

        TravelNoteAdActivity hotels = launch(TravelNoteAdActivity.class, new Intent(context, TravelNoteAdActivity.class).putExtra("type", 1));
        waitFor("the first page", () -> items(hotels, R.id.recycler_view_note) == 10);
        scrollToTheEnd(hotels);
        scrollToTheEnd(hotels);
        assertEquals(11, items(hotels, R.id.recycler_view_note));
    }

    @Test
    public void noNextPageStartsWhileAPageWaitsForItsAds() throws Exception {
        // Five extra notes let a second page fill, and the first page counts 12 items with its
        // ads. The total must end at exactly 24, which would not hold if another page started
        // while one was still waiting for its ads.
        com.google.gson.JsonArray all = server.data().getAsJsonArray("notes");
        for (int i = 0; i < 5; i++) {
            all.add(all.get(0).getAsJsonObject().deepCopy());
        }
        com.zenrera.travel.activity.MainActivity main = startApp();
        main.findViewById(R.id.ll_notes).performClick();
        TravelNoteAdActivity notes = launch(TravelNoteAdActivity.class, nextStarted(main));
        waitFor("the first page with its ads", () -> items(notes, R.id.recycler_view_note) == 12);
        RecyclerView list = notes.findViewById(R.id.recycler_view_note);
        list.scrollToPosition(11);
        // The user keeps nudging the list at its bottom after each task of the main thread, until
        // the second page shows with its ads.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Gives up after 20 seconds. When the main looper has nothing scheduled, the loop sleeps
        // briefly instead of calling runOneTask on an empty queue.
        long end = System.currentTimeMillis() + 20_000;
        while (items(notes, R.id.recycler_view_note) == 12 && System.currentTimeMillis() < end) {
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
                continue;
            }
            looper.runOneTask();
            list.scrollBy(0, -1);
            list.scrollBy(0, 1);
        }
        idle(1000);
        assertEquals(24, items(notes, R.id.recycler_view_note));
    }

    /** The address Glide was last asked to show in the view. */
    private static Object shownImage(android.widget.ImageView view) throws Exception {
        // Reads Glide's request from the view tag and then its model field by reflection;
        // getDeclaredField throws if the request class declares no field named model.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void noteDetailShowsTheNoteAndItsRecommendations() throws Exception {
        // The note is stored through spm before launch, and its three comma-separated image
        // addresses must become three pager pages.
        DetailData note = new DetailData();
        note.setId("d3");
        note.setNid("t12");
        note.setSubject("颐和园划船攻略");
        note.setUsername("山海");
        note.setContent("<p>昆明湖的游船很舒服</p>");
        note.setAvatar("https://static.sample-travel.example/prod/travelmap/avatar/u3.jpg");
        note.setImgs("https://static.sample-travel.example/a.jpg,https://static.sample-travel.example/b.jpg,https://static.sample-travel.example/c.jpg");
        spm.saveDetailData(note);

        TravelDetailActivity detail = launch(TravelDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("颐和园划船攻略", text(root, R.id.tv_title));
        assertEquals("山海", text(root, R.id.tv_name));
        assertEquals("昆明湖的游船很舒服", text(root, R.id.tv_desc).trim());
        ViewPager2 pager = detail.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // Switching to the second page must bring one recommendation; clicking it stores note d4
        // and starts another detail screen.
        pager.setCurrentItem(1, false);
        waitFor("the recommendations", () -> items(detail, R.id.recycler_view_detail) == 1);

        clickItem(detail, R.id.recycler_view_detail, 0);
        assertEquals(TravelDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("d4", spm.getDetailData().getId());
        // Relaunches with d4 stored and then returns the first screen's pager to page 0. Fragment
        // f1, which is ViewPager2's tag for position 1, must still show the second image.
        launch(TravelDetailActivity.class);
        pager.setCurrentItem(0, false);
        idle(200);
        View second = detail.getSupportFragmentManager().findFragmentByTag("f1").getView();
        assertEquals("https://static.sample-travel.example/b.jpg", shownImage(second.findViewById(R.id.imageView)));
    }
}
