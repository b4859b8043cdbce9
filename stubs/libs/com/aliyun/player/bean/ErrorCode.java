/* Stand-in for the Aliyun player SDK (see IPlayer): the error codes this app tells apart. */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_SERVER_POP_UNKNOWN,
    ERROR_SERVER_POP_TOKEN_EXPIRED
}
