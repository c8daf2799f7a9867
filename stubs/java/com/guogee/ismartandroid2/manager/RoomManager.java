/*
 * Stand-in for the vendor SDK's room store, kept in the app's own SharedPreferences so that rooms
 * outlive a restart. Each getInstance reads that storage anew and holds nothing in memory. A
 * device's on/off state lives with its room: setDeviceOn is what the gateway would do to it.
 */
package com.guogee.ismartandroid2.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Room;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class RoomManager {
    static final String PREFERENCES = "ismart_data";
    private static final String DEFAULT_ROOM = "guogee_living_room";
    private final SharedPreferences preferences;

    private RoomManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static RoomManager getInstance(Context context) {
        return new RoomManager(context);
    }

    public List<Room> getRooms() {
        List<Room> rooms = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("rooms", "[]"));
            for (int i = 0; i < array.length(); i++) {
                rooms.add(Room.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return rooms;
    }

    public void saveRooms(List<Room> rooms) {
        JSONArray array = new JSONArray();
        try {
            for (Room room : rooms) {
                array.put(room.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString("rooms", array.toString()).commit();
    }

    /** Resets to the default data: one empty room. */
    public void reInitData() {
        List<Room> rooms = new ArrayList<>();
        rooms.add(new Room(DEFAULT_ROOM, new ArrayList<Device>()));
        saveRooms(rooms);
    }

    /** Switches a device of a room; false when the room has no such device. */
    public boolean setDeviceOn(String roomName, String deviceName, boolean on) {
        List<Room> rooms = getRooms();
        for (Room room : rooms) {
            for (Device device : room.getDevices()) {
                if (room.getName().equals(roomName) && device.getName().equals(deviceName)) {
                    device.setOn(on);
                    saveRooms(rooms);
                    return true;
                }
            }
        }
        return false;
    }
}
