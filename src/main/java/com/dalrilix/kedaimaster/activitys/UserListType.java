/*
 * Captures the User type so Gson can read a login response body into one User.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.User;

class UserListType extends com.google.gson.reflect.TypeToken<User> {
    public UserListType() {
    }
}
