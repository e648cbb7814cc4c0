package com.fenvavel.GODpMall;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 상위 API 레벨 전용 메서드 호출을 감싸는 래퍼.
 */
public final class ApiCompat {

  private ApiCompat() {
  }

  /**
   * API 33+ 의 flags 를 받는 registerReceiver 호출을 감싼다.
   *
   * @param activity {@link PageOverAct} 인스턴스
   * @param receiver 등록할 receiver
   * @param filter intent 필터
   * @param flags receiver 등록 flags
   * @return registerReceiver 의 반환값 (null일 수 있음)
   */
  @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
  @SuppressWarnings("unchecked")
  public static Intent registerReceiver(@NonNull PageOverAct activity,
      @NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter, int flags) {
    return activity.registerReceiver(receiver, filter, flags);
  }

  /**
   * API 26+ 의 NotificationChannel 생성을 감싼다.
   *
   * @param channelId 채널 ID
   * @param channelName 표시될 채널 이름
   * @param importance 채널 중요도 (NotificationManager.IMPORTANCE_*)
   * @return 생성된 NotificationChannel
   */
  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.O)
  public static android.app.NotificationChannel createChannel(
      @NonNull String channelId, @NonNull CharSequence channelName, int importance) {
    return new android.app.NotificationChannel(channelId, channelName, importance);
  }
}
