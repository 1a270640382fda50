package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.ClockApplication;

import java.util.ArrayList;

/**
 * Stores the songs chosen for shuffle in selected_music, ordered by the sort column.
 */
public class SelectedMusicDao extends DbUtils{
	
	
	public SelectedMusicDao(){
		
	}
	
	/**
	 * Selects a song to include in shuffle
	 * 
	 * */
	public final void saveSelection(int mediaId,int sortId){
		ContentValues dbrow = new ContentValues();
		SQLiteDatabase db = getWritableDb();
		dbrow.put("media_id",mediaId);
		dbrow.put("sort",sortId);
		// replace removes any row that clashes on a unique key before inserting, so saving the
		// same key again does not fail.
		db.replace("selected_music", null, dbrow);
		db.close();
	}
	
	/**
	 * Removes a song from the playlist
	 * 
	 * */
	public void removeSelection(int mediaId){
		SQLiteDatabase db = getWritableDb(); 
		db.delete("selected_music","media_id=?",new String[]{String.valueOf(mediaId)});
	}
	
	/**
	 * Returns all selected music items
	 * 
	 * */
	public ArrayList<Ringtone> getSelectedMusic(){
		// Returns an empty list when the audio permission is missing. Ids with no matching
		// ringtone are skipped, so the list can be shorter than the table.
		ArrayList<Ringtone> ringtones = null;
		final String perm = RingtoneCatalog.getReadAudioPermission();
		
		// reading the selected songs requires the audio permission
		if (!ClockApplication.hasPermission(perm)) {
			ringtones = new ArrayList<Ringtone>();
			return ringtones;
		}
		SQLiteDatabase db = getWritableDb();
		Cursor c = db.query("selected_music",null,null,null,null,null,"`sort` ASC");
		ringtones = new ArrayList<Ringtone>(c.getCount());
		Ringtone tone = null;
		
		
		if(c.moveToFirst()){
			do{
				int id = c.getInt(c.getColumnIndex("media_id"));
				tone = RingtoneCatalog.findCustomRingtone(id);
				// A song no longer on the device comes back as the preset fallback, which is skipped.
				if (tone != null && tone.ringtoneId == id){
					ringtones.add(tone);
				}
			}while(c.moveToNext());
		}
		c.close();
		return ringtones;
	}

	
	/**
	 * Returns all selected music items in random order
	 * 
	 * */
	public ArrayList<Ringtone> getShuffledMusic(){
		ArrayList<Ringtone> ringtones = null;
		final String perm = RingtoneCatalog.getReadAudioPermission();
		
		// reading the selected songs requires the audio permission
		if (!ClockApplication.hasPermission(perm)) {
			ringtones = new ArrayList<Ringtone>();
			return ringtones;
		}

		SQLiteDatabase db = getWritableDb();
		
		// RANDOM() gives a new order on every call.
		Cursor c = db.query("selected_music",null,null,null,null,null,"RANDOM()");		
		ringtones = new ArrayList<Ringtone>(c.getCount());			
		Ringtone tone = null;
		
		if(c.moveToFirst()){
			do{
				int id = c.getInt(c.getColumnIndex("media_id"));
				tone = RingtoneCatalog.findCustomRingtone(id);
				// A song no longer on the device comes back as the preset fallback, which is skipped.
				if (tone != null && tone.ringtoneId == id){
					ringtones.add(tone);
				}
			}while(c.moveToNext());
		}
		c.close();
		
		return ringtones;
	}

	/**
	 * Fetches selected music from media_id
	 * @param ringtoneId
	 * @return the selection, or null if none
	 */
	public SelectedMusic getSelectionByMediaId(int ringtoneId){
		// Returns null when nothing matches. If several rows match, only the first is used.
		SelectedMusic returnmusic = null;
		SQLiteDatabase db = getWritableDb();
		Cursor c = db.query("selected_music",null,"media_id=?",new String[]{String.valueOf(ringtoneId)},null,null,null);
		
		if (c.moveToFirst()){
			returnmusic = new SelectedMusic(c);	
		}
		c.close();
		return returnmusic;
	}
	

	/**
	 * Returns all selected music items as a collection of IDs
	 */
	public ArrayList<Integer> getSelectedMediaIds(){
		ArrayList<Integer> ringtoneIds = null;
		final String perm = RingtoneCatalog.getReadAudioPermission();
		
		// reading the selected songs requires the audio permission
		if (!ClockApplication.hasPermission(perm)) {
			ringtoneIds = new ArrayList<Integer>();
			return ringtoneIds;
		}

		SQLiteDatabase db = getWritableDb();
		Cursor c = db.query("selected_music",null,null,null,null,null,"sort ASC");
		ringtoneIds = new ArrayList<Integer>(c.getCount());		   		
		
		if(c.moveToFirst()){
			do{
				int id = c.getInt(c.getColumnIndex("media_id"));
				ringtoneIds.add(id);				
			}while(c.moveToNext());
		}
		c.close();
		return ringtoneIds;
	}


	/**
	 * Gets the order of the last item saved.
	 */
	public int getMaxSortOrder(){
		SQLiteDatabase db = getWritableDb();
		Cursor c = db.query("selected_music",new String[]{"MAX(sort) AS mxs"},null,null,null,null,null);
		// Stays 0 if the cursor has no row.
		int maxOrderNum = 0;
		if (c.moveToFirst()){
			maxOrderNum = c.getInt(c.getColumnIndex("mxs"));
		}
		c.close();
		return maxOrderNum;
	}
	
	/**
	 * Swaps sort order of a ringtones on database
	 * @param ringtoneId
	 * @param newId
	 */
	public void swapSortOrder(int ringtoneId,int newId){
	
		// Does nothing unless both selections exist. The two saves run one after the other.
		SelectedMusic ringtone1 = getSelectionByMediaId(ringtoneId);
		SelectedMusic ringtone2 = getSelectionByMediaId(newId);
		
			if (ringtone1 != null && ringtone2 != null){
				int sort1 = ringtone1.getSort();
				ringtone1.setSort(ringtone2.getSort());
				ringtone2.setSort(sort1);
				ringtone1.save();
				ringtone2.save();
				
		}
	}
	
	/**
	 * Appends songs after the last saved selection.
	 * @param tones
	 */
	public void appendSelections(ArrayList<Integer> tones){
		// The first appended song goes one past the current maximum. With a maximum of 5, three
		// songs get sort values 6, 7 and 8.
		int orderind = this.getMaxSortOrder();
		for (int i = 0; i < tones.size(); i++){			
			saveSelection(tones.get(i), orderind + i + 1);
		}
	}
	
}
