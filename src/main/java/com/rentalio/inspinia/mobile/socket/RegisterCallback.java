package com.rentalio.inspinia.mobile.socket;

import org.json.simple.JSONObject;

/**
 * Per-target state shared with MobileSocketClient's polling thread: registered decides whether to
 * register or ping, and the two times pace those requests.
 */
public abstract class RegisterCallback
{
    public boolean registered=false;

    /**
     * Tick count of the last registration request; the initial 0 makes the first request go out
     * immediately.
     */
    public long registerTime;

    /**
     * Tick count of the last ping or ping reply; the next ping is due 2000 ms later.
     */
    public long checkTime;

    public String targetId;

    public RegisterCallback(String targetId){
        this.targetId=targetId;
        this.checkTime=0;
    }

    /**
     * 서버가 접속되었다
     * @param targetId
     */
    protected abstract void onRegistered(String targetId);

    /**
     * 서버와의 연결이 끊어졌다.
     * @param targetId
     */
    protected abstract void onUnRegistered(String targetId);

    /**
     * 장비의 io 에 대한 값을 받는다.
     * @param targetId 원격지 식별자
     * @param id io 식별자
     * @param result io 의 값
     */
    protected abstract void onReceive(String targetId, String id,
                                  Object result);

    /**
     * 순차적 데이터 요청의 결과를 받을때 발생한다.
     * @param targetId  원격지 식별자
     * @param result 결과값
     */
    protected abstract void onDataResponse(String targetId, JSONObject result);

    protected abstract void onRegisterWaiting(String targetId);

    /**
     * Called just before the callback is removed from the client and onUnRegistered fires.
     */
    protected abstract void onPermissionDenied(String targetId);

    protected abstract void onMessage(String targetId, JSONObject message);

    protected abstract void onSocketDisconnect(MobileSocketClient manager);

    protected abstract void onSocketConnected(MobileSocketClient manager);

}
