/*
 * Maps a row of the LeaderboardAttendees table, kept in the UserInfoDB database rather than
 * ConferenceDB, onto string accessors backed by the inherited QMObject data mapper. Besides the
 * plain getters and setters, it builds display names. getFullName joins the first and last names,
 * and getFullNameLastNameBold makes a styled copy of that text in which the part after the first
 * name is bold.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLeaderboardAttendee extends QMObject {


	public static final String TABLE_NAME = "LeaderboardAttendees";
	
	public static final String LeaderboardAttendeeId = "leaderboardAttendeeId";
	public static final String AttendeeId = "attendeeId";
	public static final String FirstName = "firstName";
	public static final String LastName = "lastName";
	/**
	 * TotalGameScore and Rank are stored and returned as String, not int. Numeric comparison or
	 * sorting needs parsing by the caller, since string order puts "10" before "9".
	 */
	public static final String TotalGameScore = "totalGameScore";
	public static final String Rank = "rank";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// This differs from the other models' database name, so leaderboard rows are looked up in
		// a separate database.
		return "UserInfoDB";
	}

	/**
	 * Each constructor only forwards its arguments to the matching QMObject constructor.
	 */
	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
		super(dbContext, databaseManager, cursor, position);
	}

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, String _objectId) {
		super(dbContext, databaseManager, _objectId);
	}

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	public String getLeaderboardAttendeeId(){
		return getDataMapper().getString(LeaderboardAttendeeId);
	}
	
    public void setLeaderboardAttendeeId(String leaderboardAttendeeId){
    	getDataMapper().setValue(LeaderboardAttendeeId, leaderboardAttendeeId);
    }
    
    public String getAttendeeId(){
		return getDataMapper().getString(AttendeeId);
	}
	
    public void setAttendeeId(String attendeeId){
    	getDataMapper().setValue(AttendeeId, attendeeId);
    }
    
    public String getFirstName(){
		return getDataMapper().getString(FirstName);
	}
	
    public void setFirstName(String firstName){
    	getDataMapper().setValue(FirstName, firstName);
    }
    
    public String getLastName(){
  		return getDataMapper().getString(LastName);
  	}
  	
      public void setLastName(String lastName){
      	getDataMapper().setValue(LastName, lastName);
      }
        
      public String getTotalGameScore(){
  		return getDataMapper().getString(TotalGameScore);
  	}
  	
      public void setTotalGameScore(String totalGameScore){
      	getDataMapper().setValue(TotalGameScore, totalGameScore);
      }
      
      public String getRank(){
    		return getDataMapper().getString(Rank);
    	}
    	
        public void setRank(String rank){
        	getDataMapper().setValue(Rank, rank);
        }
    
      
      /**
       * Joins the two names with one space, for example "Ana" and "Lee" give "Ana Lee"; Java
       * concatenation renders a null part as the text "null".
       */
      public String getFullName(){
    	  return getFirstName() + " " + getLastName();
      }
      
      /**
       * The span starts at the first name's length and runs to the end of the full name. For "Ana
       * Lee" (length 7) the start is 3, so " Lee", indices 3 to 7, is bold, including the
       * separating space. String.valueOf maps a null first name to "null", length 4, which matches
       * the "null" text that getFullName produced, so the offset stays aligned. The flags argument
       * is 0, and getFullName is rebuilt from the mapper on each call.
       */
      public SpannableString getFullNameLastNameBold(){
    	  SpannableString attributedString = new SpannableString( getFullName() );
    	    String contentString = getFullName();
    	    
    	        int indexOfSubstring     = String.valueOf(getFirstName()).length();
    	        attributedString.setSpan(new StyleSpan(Typeface.BOLD), indexOfSubstring, getFullName().length(), 0);
    	        
    	    return attributedString;
      }
}
