/*
 * Holds the player's settings, match statistics and recent match history, and converts them to and
 * from AES-encrypted hex text of JSON stored in SharedPreferences. loadFromJson first calls zero()
 * to restore defaults, then decrypts and parses the text; any failure leaves the defaults, or the
 * fields read so far, in place. toString builds the JSON and caches both the plain text and the
 * encrypted text, and save() writes both. The rating is stored with GameActivity.rs subtracted,
 * and the offset is added back when the data is loaded.
 */
package com.obvora.drcomputer;

import android.content.SharedPreferences;

import com.obvora.drcomputer.tool.AesCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveData{
	public static final int DEF_MAX_NOTATIONS = 20;

	private static final String SERIAL_VERSION = "1.0";
	private static final String SEED = "6034";

	public boolean musicDisabled = false;
	public boolean soundDisabled = false;

	public boolean bGuidePassed = false;
	public int iStreak = 0;
	public int iBestStreak = 0;
	public int iRating = 0;
	public int iWin = 0;
	public int iLose = 0;
	public int iDraw = 0;
	public int iMinusRating = 0;			// pending rating penalty, counted as a loss on next load
	public int iReset = 0;
	public int iGame = 0;
	public int iTotalScore = 0;
	public int iBestScore = 0;
	public final int[] iLastStats = new int[10];		// last 10 results, saved packed as 2 bits each

	public final MatchInfo[] notations = new MatchInfo[DEF_MAX_NOTATIONS];		// most recent first

	/**
	 * Set by each toString call: strToString holds the encrypted output and strToStringOrg its
	 * plain JSON source.
	 */
	public String strToString = null;
	public String strToStringOrg = null;
	public String myID = "";

	public SaveData(){
	}

	public SaveData(SharedPreferences store, String key){
		loadFromJson(store.getString(key, ""));
	}

	public SaveData(byte[] data){
		if(data == null) return;

		loadFromJson(new String(data));
	}

	public SaveData(String json){
		if(json == null) return;

		loadFromJson(json);
	}

	public int getGameCount(){
		return iWin + iLose + iDraw;
	}

	public int iGetRating(){
		// Returns the rating without the GameActivity.rs offset, which is the same value toString
		// writes.
		return iRating - GameActivity.rs;
	}

	public void loadFromJson(String data){
		zero();

		// Null or blank input keeps the defaults set by zero().
		if(data == null || data.trim().equals("")) return;

		String dec;

		try{
			dec = AesCipher.decrypt(SEED, data);
		}
		catch(Exception e){
			// Any decryption failure, such as bad hex, a wrong key or bad padding, also leaves the
			// defaults.
			return;
		}

		if(dec.trim().equals("")) return;

		JSONObject map;
		try{
			map = new JSONObject(dec);
		}
		catch(JSONException e){
			return;
		}

		// All fields are read in order inside one try block; a missing key or a version mismatch
		// stops reading at that point, so earlier fields keep their loaded values and later ones
		// keep their defaults.
		try{
			String version = map.getString("version");
			if(!version.equals(SERIAL_VERSION)) throw new RuntimeException("Unexpected loot format " + version);

			musicDisabled = map.getBoolean("musicDisabled");
			soundDisabled = map.getBoolean("soundDisabled");
			bGuidePassed = map.getBoolean("bGuidePassed");
			iStreak = map.getInt("iStreak");
			// The stored rating excludes GameActivity.rs; adding it here mirrors the subtraction
			// in toString.
			iRating = map.getInt("iRating") + GameActivity.rs;
			iWin = map.getInt("iWin");
			iLose = map.getInt("iLose");
			iDraw = map.getInt("iDraw");

			int iRecord = map.getInt("iLastStats");
			for(int i = 0; i < 10; ++i){
				// Each result takes two bits, with slot i at bits 2i and 2i+1; for example,
				// iRecord 13 (binary 1101) gives slot 0 = 1 and slot 1 = 3.
				iLastStats[i] = (iRecord & (3 << (i * 2))) >> (i * 2);
			}

			// apply a pending rating penalty as a loss
			if(map.getInt("iMinusRating") > 0){
				iMinusRating = map.getInt("iMinusRating");
				++iLose;
				iRating -= iMinusRating;
				pushLastResult(3);

				// A winning streak drops straight to -1; a zero or losing streak goes one lower,
				// so -2 becomes -3.
				if(iStreak > 0) iStreak = -1;
				else --iStreak;
			}

			// The penalty is used up here, so the next save writes 0 and it is not applied twice.
			iMinusRating = 0;
			iReset = map.getInt("iReset");
			
			iBestStreak = map.getInt("iBestStreak");
			
			iGame = map.getInt("iGame");
			iTotalScore = map.getInt("iTotalScore");
			iBestScore = map.getInt("iBestScore");
			// Expects notation0 to notation19 to be present; toString stops writing at the first
			// null entry, so with a shorter history the first missing key ends reading, and the
			// remaining slots stay null.
			for(int i = 0; i < DEF_MAX_NOTATIONS; ++i){
				JSONObject mr = map.getJSONObject("notation" + i);
				notations[i] = new MatchInfo();
				notations[i].iWin = mr.getInt("iWin");
				notations[i].oppRating = mr.getInt("oppRating");
				notations[i].oppCountry = mr.getInt("oppCountry");
				notations[i].oppName = mr.getString("oppName");
			}
			
		}
		catch (Exception e){
		}
		// Runs even after a partial read, so the best streak is never below the loaded streak.
		if(iStreak > iBestStreak)
			iBestStreak = iStreak;
		// myID is read separately so that it still loads when an earlier field failed.
		try{
			myID = map.getString("myID");
		}
		catch (Exception e){
		}
	}

	public void pushLastResult(int res){
		// Shifts results toward index 0, dropping the oldest at index 0, and puts the newest at
		// index 9.
		for(int i = 0; i < 9; ++i){
			iLastStats[i] = iLastStats[i + 1];
		}
		iLastStats[9] = res;
	}

	public void pushNotation(MatchInfo mi){
		// Shifts the history toward the end, dropping the entry at index 19, then stores a copy of
		// mi at index 0 so later changes to mi do not alter the history.
		for(int i = DEF_MAX_NOTATIONS - 1; i > 0; --i)
			notations[i] = notations[i-1];

		notations[0] = new MatchInfo();
		notations[0].iWin = mi.iWin;
		notations[0].oppRating = mi.oppRating;
		notations[0].oppCountry = mi.oppCountry;
		notations[0].oppName = mi.oppName;
	}

	public void reset(){
		// Clears statistics and history but keeps rating, best score, settings and myID, and
		// increments iReset to count the reset.
		iStreak = 0;
		iBestStreak = 0;
		iWin = 0;
		iLose = 0;
		iDraw = 0;
		iMinusRating = 0;
		iGame = 0;
		iTotalScore = 0;
		++iReset;
		
		for(int i = 0; i < 10; ++i){
			iLastStats[i] = 0;
		}
		for(int i = 0; i < DEF_MAX_NOTATIONS; ++i){
			notations[i] = null;
		}

	}

	public void save(SharedPreferences store, String key){
		SharedPreferences.Editor ed = store.edit();
		// toString() runs before the next line reads strToStringOrg, so the plain JSON saved under
		// "game" matches this save.
		ed.putString(key, toString());
		ed.putString("game", strToStringOrg);
		ed.apply();
	}

	public byte[] toBytes(){
		// Uses the platform default charset; the byte[] constructor decodes with the same default.
		return toString().getBytes();
	}

	@Override
	public String toString() {
		try {
			JSONObject map = new JSONObject();
			map.put("version", SERIAL_VERSION);
			map.put("musicDisabled", musicDisabled);
			map.put("soundDisabled", soundDisabled);
			map.put("bGuidePassed", bGuidePassed);
			map.put("iStreak", iStreak);
			map.put("iBestStreak", iBestStreak);
			map.put("iRating", iRating - GameActivity.rs);
			map.put("iWin", iWin);
			map.put("iLose", iLose);
			map.put("iDraw", iDraw);
			map.put("iMinusRating", iMinusRating);
			map.put("iReset", iReset);
			map.put("iGame", iGame);
			map.put("iTotalScore", iTotalScore);
			map.put("iBestScore", iBestScore);
			map.put("myID", myID);

			{
			int iRecord = 0;
			for(int i = 0; i < 10; ++i){
				// Each result is masked to two bits before packing; for example, stats 1 and 3 in
				// slots 0 and 1 pack to 1 + (3 << 2) = 13.
				iRecord += (iLastStats[i] & 3) << (i * 2);
			}
			map.put("iLastStats", iRecord);
			}

			for(int i = 0; i < DEF_MAX_NOTATIONS; ++i){
				// Stops at the first empty slot; history fills from index 0, so the entries before
				// it are all present.
				if(notations[i] == null) break;

				JSONObject mr = new JSONObject();
				mr.put("iWin", notations[i].iWin);
				mr.put("oppRating", notations[i].oppRating);
				mr.put("oppCountry", notations[i].oppCountry);
				mr.put("oppName", notations[i].oppName);

				map.put("notation" + i, mr);
			}

			// Both caches are refreshed as a side effect of every call, including the calls made
			// through save and toBytes.
			strToStringOrg = map.toString();

			return (strToString = AesCipher.encrypt(SEED, strToStringOrg));
		}
		catch(JSONException e){
			e.printStackTrace();
			throw new RuntimeException("Error converting save data to JSON.", e);
		}
		catch(Exception e){
			throw new RuntimeException("Error converting save data to JSON.", e);
		}
	}

	public void zero(){
		// Restores the default for every stored field except myID, which keeps its current value.
		musicDisabled = false;
		soundDisabled = false;
		bGuidePassed = false;
		iStreak = 0;
		iBestStreak = 0;
		// The default rating sits 8000 above the GameActivity.rs offset.
		iRating = GameActivity.rs + 8000;
		iWin = 0;
		iLose = 0;
		iDraw = 0;
		iMinusRating = 0;
		iGame = 0;
		iTotalScore = 0;
		iBestScore = 0;
		iReset = 0;
		for(int i = 0; i < 10; ++i){
			iLastStats[i] = 0;
		}
		for(int i = 0; i < DEF_MAX_NOTATIONS; ++i){
			notations[i] = null;
		}

	}
}
