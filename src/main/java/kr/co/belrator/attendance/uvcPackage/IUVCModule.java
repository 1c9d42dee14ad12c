package kr.co.belrator.attendance.uvcPackage;

/**
 * uvcapp plugin에서 제어만 하기 위한 Module Interface
 */
public interface IUVCModule {
    /**
     * 데이터 받을 간격을 결정하기 위한 값을 가져오는 함수
     */
    int getDataInterval();

    /**
     * 뷰가 destroy 되었을 때를 호출한다
     */
    void onViewDestroyed();

    /**
     * camera 재연결을 요청하는 함수다
     */
    void requestReconnect();
}
