/*
 * Declares local storage for activity items: a paging source factory for reading, a bulk insert,
 * and a delete of every stored row.
 */
package com.lannono.sdk.activityitems.dao;

import androidx.paging.DataSource;

import com.lannono.sdk.activityitems.model.LocalActivityItem;

import java.util.List;

public interface ActivityItemDao {

  // Activity items ordered by completion timestamp, newest first
  DataSource.Factory<Integer, LocalActivityItem> getActivityItemsFactory();

  void insertActivityItems(List<LocalActivityItem> localActivityItems);

  void deleteAllActivityItems();
}
