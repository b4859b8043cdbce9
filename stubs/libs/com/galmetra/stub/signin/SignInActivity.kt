/*
 * Sign-in stand-in (the sign-in service is not rebuilt here): one button signs the backend's user
 * in — the user (user/get.do) and the app's settings (mobile/getAppBaseInfo.do) are stored as
 * CURRENTUSER and APP_BASE_INFO through GlobalData — then the screen closes.
 */
package com.galmetra.stub.signin

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.http.POST

class SignInActivity : AppCompatActivity() {

    interface SignInService {
        @POST("user/get.do")
        fun getUser(): Observable<BaseResponse<UserInfoBean>>

        @POST("mobile/getAppBaseInfo.do")
        fun getAppBaseInfo(): Observable<BaseResponse<AppBaseInfoBean>>
    }

    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            text = "登录"
            setOnClickListener { signIn() }
        })
    }

    private fun signIn() {
        val service = RetrofitManager.createApiService(SignInService::class.java)
        request = service.getUser().compose(ResponseUtils.handleResult())
                .zipWith(service.getAppBaseInfo().compose(ResponseUtils.handleResult())) { user, info -> user to info }
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ (user, info) ->
                    GlobalData.getInstance().appBaseInfo = info
                    GlobalData.getInstance().userInfo = user
                    finish()
                }) { Toast.makeText(this, ExceptionHandle.handleMessage(it), Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
