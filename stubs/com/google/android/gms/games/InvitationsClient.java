// Stand-in for the Play Games invitations client (not served); the project only holds one.
package com.google.android.gms.games;

public class InvitationsClient {
}
