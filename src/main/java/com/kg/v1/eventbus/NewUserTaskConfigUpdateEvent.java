/*
 * Immutable event reporting whether a new-user task config update succeeded; MainActivity receives
 * it on the main thread per the subscriber index.
 */
package com.kg.v1.eventbus;

public class NewUserTaskConfigUpdateEvent {

    public final boolean updateSuccess;


    public NewUserTaskConfigUpdateEvent(boolean isSuccess) {
        this.updateSuccess = isSuccess;
    }

    public boolean isUpdateSuccess() {
        return updateSuccess;
    }


}
