/*
 * Only the constant's name goes into a request, so renaming a constant changes what the server
 * receives. The number is used only to tell listeners which command an answer belongs to.
 */
package com.aldatia.vip_three;

/** The VIP server's commands; the int value comes back with each answer. */
public enum NPVIPCommandType {
    CheckBinded(1),
    FianlCheckBinded(2),
    CommunicationBIND(3),
    VIPMemberQualifications(4),
    CheckVerifyCode(5),
    BindPhoneAccount(6),
    PhoneAccountInfoQuesAdd(7),
    GameToolsGameBindVIP(8),
    CheckBirthdaySerial(9);

    private final int intValue;

    NPVIPCommandType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
