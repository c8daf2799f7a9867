/*
 * Reads the rooms from the RoomManager of the running application and picks out the devices whose
 * type is SmartLock; one shared instance serves every caller.
 */
package com.evsabex.ismartandroid2.manager;

import com.guogee.ismartandroid2.manager.DataModifyHandler;
import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Room;
import com.evsabex.ismartandroid2.iSmartApplication;
import com.evsabex.ismartandroid2.model.SmartLockModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices known locally, by kind.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** Hands the smart locks of the local rooms to the handler. */
    public void getSmartLockInfoList(DataModifyHandler<List<SmartLockModel>> handler) {
        List<SmartLockModel> locks = new ArrayList<>();
        for (Room room : RoomManager.getInstance(iSmartApplication.getApp()).getRooms()) {
            for (Device device : room.getDevices()) {
                // The constant is on the left of equals, so a device with a null type simply does
                // not match.
                if (SmartLockModel.TYPE.equals(device.getType())) {
                    locks.add(new SmartLockModel(room.getName(), device.getName()));
                }
            }
        }
        // The handler is called once, before this method returns, with the locks in
        // room-then-device order, possibly none, and null as its second argument.
        handler.onResult(locks, null);
    }
}
