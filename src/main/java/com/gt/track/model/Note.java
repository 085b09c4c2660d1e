package com.gt.track.model;

import android.database.Cursor;

import com.gt.track.database.DBConfig;

import framework.core.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle's note. The server keeps notes by id; older versions kept them in the local Location
 * table (_id, vehicle_name, notes_string) until they are synced.
 */
public class Note extends AbstractDataEntity {

	public static final String DB_NOTE_ID = DBConfig.TABLE_NOTES_COLUMNS._id.name();

	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_REG_NO = "regNo";
	private static final String JSON_KEY_DESCRIPTION = "description";

	private int id;

	private String description;

	private Vehicle vehicle;

	public Note() {
		super();
	}

	public Note(Note note) {
		if (note != null) {
			id = note.id;
			description = note.description;
			if (note.vehicle != null) {
				vehicle = new Vehicle(note.vehicle);
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	private void setVehicleRegNo(String regNo) {
		if (!StringUtils.isNullOrEmpty(regNo)) {
			vehicle = new Vehicle();
			vehicle.setRegNo(regNo);
		}
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
			id = jsonObject.getInt(JSON_KEY_ID);
		}
		if (jsonObject.has(JSON_KEY_DESCRIPTION) && !jsonObject.isNull(JSON_KEY_DESCRIPTION)) {
			description = jsonObject.getString(JSON_KEY_DESCRIPTION);
		}
		if (jsonObject.has(JSON_KEY_REG_NO) && !jsonObject.isNull(JSON_KEY_REG_NO)) {
			setVehicleRegNo(jsonObject.getString(JSON_KEY_REG_NO));
		}
	}

	/**
	 * Notes are the same note when their ids match, so a copy made for the edit dialog finds its
	 * row in the notes list.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Note)) return false;
		return this.id == ((Note) obj).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public void fromCursor(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow(DB_NOTE_ID));
		description = cursor.getString(cursor.getColumnIndexOrThrow(DBConfig.TABLE_NOTES_COLUMNS.notes_string.name()));
		setVehicleRegNo(cursor.getString(cursor.getColumnIndexOrThrow(DBConfig.TABLE_NOTES_COLUMNS.vehicle_name.name())));
	}
}
