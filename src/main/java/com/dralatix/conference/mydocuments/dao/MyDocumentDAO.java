/*
 * Names the favourites DAO contract that is used for documents.
 */
package com.dralatix.conference.mydocuments.dao;

import com.dralatix.conference.myfavourites.dao.MyFavoriteDAO;

public interface MyDocumentDAO extends MyFavoriteDAO {
}
