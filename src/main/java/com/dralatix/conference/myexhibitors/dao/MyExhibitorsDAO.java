/*
 * Marks the exhibitor-specific favourites DAO type, adding nothing beyond MyFavoriteDAO.
 */
package com.dralatix.conference.myexhibitors.dao;

import com.dralatix.conference.myfavourites.dao.MyFavoriteDAO;

public interface MyExhibitorsDAO extends MyFavoriteDAO {
}
