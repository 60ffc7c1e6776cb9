package com.ixvonia.cloudsim.ui.upgrade;

/**
 * 升级检查与callback Listener
 */
public interface IUpgradeCallBackListener {

    /**
     * 检查成功之后的回调
     * @param hasUpdate true:有版本升级
     * @param isForceUpdate 是否强制更新
     * @param message 如果不需要升级返回"" 否则返回升级版本更新提示信息
     */
    void onCheckUpSuccess(boolean hasUpdate, boolean isForceUpdate, String message);

    /**
     * 预下载成功之后的回调
     */
    void onPreDownloadSuccess(boolean isForce, String isSuccess, String filePath, String serverVersionCode, String serverVersionName, String releaseNote);

    /**
     * 检查失败的回调
     */
    void onCheckUpFailed(boolean isForceUpdate);

}
