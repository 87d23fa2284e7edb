/*
 * Maps server ActivityItems into the LocalActivityItem rows the feed stores. Missing values become
 * empty strings or empty maps, and a null list becomes an empty list. A row written to a Parcel
 * and read back through CREATOR must be equal to the original.
 */
package com.lannono.sdk.activityitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lannono.sdk.activityfeed.model.ActivityItem;
import com.lannono.sdk.activityfeed.model.ResultType;
import com.lannono.sdk.activityitems.model.ActivityItemMapper;
import com.lannono.sdk.activityitems.model.LocalActivityItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server activity items become the rows the feed stores, and a row survives a Parcel round trip. */
@RunWith(RobolectricTestRunner.class)
public class ActivityItemMapperTest {

  @Test
  public void mapsServerItemsToRowsThatParcelBack() {
    HashMap<String, String> details = new HashMap<>();
    details.put("amount", "12.50");
    details.put("merchant", "Shop");
    ActivityItem full = new ActivityItem("tx-1", ResultType.values()[0], 1700L, "org", "Org Ltd", "LOGIN", details);
    // Its null result, organisation and details must come out as "", "" and an empty map instead
    // of nulls.
    ActivityItem sparse = new ActivityItem("tx-2", null, 1800L, null, null, null, null);

    List<LocalActivityItem> rows = new ActivityItemMapper().toLocalItems(Arrays.asList(full, sparse));

    assertEquals(2, rows.size());
    assertEquals(ResultType.values()[0].toString(), rows.get(0).getResult());
    assertEquals("", rows.get(1).getResult());
    assertEquals("", rows.get(1).getOrganisationId());
    assertTrue(rows.get(1).getActivityDetails().isEmpty());
    // A null input list gives an empty list.
    assertTrue(new ActivityItemMapper().toLocalItems(null).isEmpty());

    Parcel parcel = Parcel.obtain();
    rows.get(0).writeToParcel(parcel, 0);
    // The read position is reset to 0 so createFromParcel reads from the start of what
    // writeToParcel wrote.
    parcel.setDataPosition(0);
    assertEquals(rows.get(0), LocalActivityItem.CREATOR.createFromParcel(parcel));
    parcel.recycle();
  }
}
