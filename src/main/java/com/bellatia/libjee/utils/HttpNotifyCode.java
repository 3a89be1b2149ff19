package com.bellatia.libjee.utils;

/**
 * Outcome sent to listeners. NetworkFail also covers exhausted retries and HTTP errors.
 */
public enum HttpNotifyCode {
    HttpNotifyCode_Success, // 작업 성공
    HttpNotifyCode_FileNotFound, // 로컬에서 파일 찾을수없음. (업로드)
    HttpNotifyCode_NetworkFail, // 인터넷접속장애
    HttpNotifyCode_NoAuthFound, // 미인증 요청
    HttpNotifyCode_Cancel, // 다운로드 취소
}
