/*
 * Turns screen-navigation requests into started activities from one shared instance. Each public
 * method returns without effect on a null context. Otherwise it builds its intent through the
 * target activity's static getCallingIntent factory and starts it with the given context. Product
 * detail and oversea appointment first pass a login gate: when UserEntity.needToLogin() is true,
 * it opens the login screen with Type 300 and stops. The evaluating screens use
 * startActivityForResult, so their results return to the calling activity. The static GotoActivity
 * copies parallel key and value arrays into extras by their runtime type.
 */
package com.evnovik.bestwealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.constant.ServerType;
import com.evnovik.bestwealth.home.NewProductDetailActivity;
import com.evnovik.bestwealth.home.OverseaActivity;
import com.evnovik.bestwealth.home.OverseaAppointmentActivity;
import com.evnovik.bestwealth.home.PromotionActivity;
import com.evnovik.bestwealth.home.PromotionDetailActivity;
import com.evnovik.bestwealth.launcher.PrologueActivity;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.login.RegisterPromotionActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.mine.CertificationActivity;
import com.evnovik.bestwealth.mine.EvaluatingContainerActivity;
import com.evnovik.bestwealth.mine.EvaluatingContainerResultActivity;
import com.evnovik.bestwealth.mine.OtherOrderActivity;
import com.evnovik.bestwealth.model.ContractAddressModel;
import com.evnovik.bestwealth.model.FinancialPlannerModel;
import com.evnovik.bestwealth.model.OrderProofModel;
import com.evnovik.bestwealth.model.ProductAttrEntity;
import com.evnovik.bestwealth.model.ProductFundManagerModel;
import com.evnovik.bestwealth.model.ProviderModel;
import com.evnovik.bestwealth.model.SubProductModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.order.AddOrEditContractAddressActivity;
import com.evnovik.bestwealth.order.ContractAddressActivity;
import com.evnovik.bestwealth.order.MyOrderActivity;
import com.evnovik.bestwealth.order.OrderDetailActivity;
import com.evnovik.bestwealth.order.UploadRemittanceCertificateActivity;
import com.evnovik.bestwealth.product.AppointmentActivity;
import com.evnovik.bestwealth.product.AppointmentSucceedActivity;
import com.evnovik.bestwealth.product.FixedIncomeMoreActivity;
import com.evnovik.bestwealth.product.PrivateEquityMoreActivity;
import com.evnovik.bestwealth.product.PrivateStockMoreActivity;
import com.evnovik.bestwealth.product.ProductDetailActivity;
import com.evnovik.bestwealth.strategy.RoadshowDetailActivity;
import com.evnovik.bestwealth.strategy.StrategyDetailActivity;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.UrlWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class Navigator {

    /**
     * Created lazily by getInstance. The class keeps no other fields, so every call works only
     * from its arguments.
     */
    private static Navigator instance;

    private Navigator() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Navigator getInstance() {
        if (instance == null)
            instance = new Navigator();
        return instance;
    }

    public void navigateFixedIncomeMore(Context context, ArrayList<ProductAttrEntity> productAttrs, ProviderModel provider) {
        if (context == null)
            return;
        Intent intent = FixedIncomeMoreActivity.getCallingIntent(context, productAttrs, provider);
        context.startActivity(intent);
    }

    public void navigatePrivateStockMore(Context context, ArrayList<ProductAttrEntity> productAttrs,
                                         ProductFundManagerModel fundManager, ProviderModel provider, String productUrl) {
        if (context == null)
            return;
        Intent intent = PrivateStockMoreActivity.getCallingIntent(context, productAttrs, fundManager,
                provider, productUrl);
        context.startActivity(intent);
    }

    public void navigatePrivateEquityMore(Context context, ArrayList<ProductAttrEntity> productAttrs, ProviderModel provider) {
        if (context == null)
            return;
        Intent intent = PrivateEquityMoreActivity.getCallingIntent(context, productAttrs, provider);
        context.startActivity(intent);
    }

    /**
     * Plain login with no Type extra. The other overloads add Type 300 or 400, or pass a phone
     * number through.
     */
    public void navigateLogin(Context context) {
        if (context == null)
            return;
        Intent intent = LoginActivity.getCallingIntent(context);
        context.startActivity(intent);
    }

    public void navigateAppointment(Context context, long productId, ArrayList<SubProductModel> subProducts,
                                    String productName, String productCode, String productProperty,
                                    ArrayList<FinancialPlannerModel> financialPlannerModels) {
        if (context == null) {
            return;
        }
        Intent intent = AppointmentActivity.getCallingIntent(context, productId, subProducts, productName,
                productCode,
                productProperty, financialPlannerModels);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity and applies to the startActivity just
        // made. dialog_enter animates the new screen in, and 0 means the current screen gets no
        // exit animation. A non-Activity context keeps the default transition.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.dialog_enter, 0);
    }

    public void navigateAppointmentSucceed(Context context, String productSellerCode, String account,
                                           String productName, FinancialPlannerModel financialPlanner) {
        if (context == null) {
            return;
        }
        Intent intent = AppointmentSucceedActivity.getCallingIntent(context, productSellerCode, account, productName,
                financialPlanner);
        context.startActivity(intent);
    }

    public void navigatePromotion(Context context, String productName, String url) {
        if (context == null) {
            return;
        }
        Intent intent = PromotionActivity.getCallingIntent(context, productName, url);
        context.startActivity(intent);
    }

    public void navigateRoadshowDetail(Context context, long refID) {
        if (context == null) {
            return;
        }
        Intent intent = RoadshowDetailActivity.getCallingIntent(context, refID);
        context.startActivity(intent);
    }

    /**
     * Private, so it is reached only through navigateStrategyAndViewpoint, which chooses the title
     * from the category.
     */
    private void navigateStrategyDetail(Context context, String title, long refID, long categoryID) {
        if (context == null) {
            return;
        }
        Intent intent = StrategyDetailActivity.getCallingIntent(context, title, refID, categoryID);
        context.startActivity(intent);
    }

    public void navigateOversea(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = OverseaActivity.getCallingIntent(context);
        context.startActivity(intent);
    }

    /**
     * Returns true when no login is needed. Otherwise it starts the login screen with Type 300 as
     * a side effect and returns false, so callers must stop on false.
     */
    private boolean isCanEnterProductDetail(Context context) {
        if (UserEntity.needToLogin()) {
            navigateLogin(context, 300);
            return false;
        }
        return true;
    }

    /**
     * The login gate runs before delegating. The private startOverseaAppointment skips it, so
     * outside callers always go through this check.
     */
    public void navigateOverseaAppointment(Context context, String title, Bundle bundle, boolean notShowJumpTipDialog) {
        // The null check runs first, so the gate and its login launch only happen for a real
        // context.
        if (context == null || !isCanEnterProductDetail(context)) {
            return;
        }
        // Reached only after the gate passed. The private helper repeats the null check but not
        // the login check.
        startOverseaAppointment(context, title, bundle, notShowJumpTipDialog);
    }

    private void startOverseaAppointment(Context context, String title, Bundle bundle, boolean notShowJumpTipDialog) {
        if (context == null) {
            return;
        }
        Intent intent = OverseaAppointmentActivity.getCallingIntent(context, title, bundle, notShowJumpTipDialog);
        context.startActivity(intent);
    }

    public void navigateProductDetail(Context context, long productId, long productTypeId, long productIntelligent) {
        // Same gate as the oversea appointment: when login is required, the user lands on the
        // login screen and no product screen opens.
        if (context == null || !isCanEnterProductDetail(context)) {
            return;
        }
        startProductDetail(context, productId, productTypeId, productIntelligent);
    }

    private void startProductDetail(Context context, long productId, long productTypeId, long productIntelligent) {
        if (context == null) {
            return;
        }
        Intent intent = ProductDetailActivity.getCallingIntent(context, productTypeId, productIntelligent);
        context.startActivity(intent);
    }

    /**
     * Chooses the title by category and passes categoryID on unchanged. For example, a categoryID
     * equal to ServerType.VIEWPOINT opens StrategyDetailActivity titled from
     * R.string.best_viewpoint. Any other id starts nothing.
     */
    public void navigateStrategyAndViewpoint(Context context, long categoryID, long refID) {
        if (context == null) {
            return;
        }
        // category 22 is strategy, 23 is viewpoint
        if (ServerType.STRATEGY == categoryID) {
            navigateStrategyDetail(context, context.getString(R.string.best_strategy), refID, categoryID);
        } else if (ServerType.VIEWPOINT == categoryID) {
            navigateStrategyDetail(context, context.getString(R.string.best_viewpoint), refID, categoryID);
        }
    }

    /**
     * Adds the int extra "Type" after the factory builds the intent. Within this class the login
     * gate passes 300, while navigateLoginByFinishOthers writes 400 itself.
     */
    public void navigateLogin(Context context, int flag) {
        if (context == null) {
            return;
        }
        Intent intent = LoginActivity.getCallingIntent(context);
        intent.putExtra("Type", flag);
        context.startActivity(intent);
    }

    public void navigateLoginByFinishOthers(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = LoginActivity.getCallingIntent(context);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        // Together they drop every activity in the task before login starts, so back cannot return
        // to the earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Type", 400);
        context.startActivity(intent);
    }

    public void navigatePromotionDetail(Context context, String productName, String url) {
        if (context == null) {
            return;
        }
        Intent intent = PromotionDetailActivity.getCallingIntent(context, productName, url);
        context.startActivity(intent);
    }

    public void navigateNewProductDetail(Context context, String productName, String productCode, long id) {
        if (context == null) {
            return;
        }
        Intent intent = NewProductDetailActivity.getCallingIntent(context, productName, productCode, id);
        context.startActivity(intent);
    }

    public void navigateMyOrderActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = MyOrderActivity.getCallingIntent(context);
        context.startActivity(intent);
    }

    public void navigateOrderDetailActivity(Context context, String subjectId, int from) {
        if (context == null) {
            return;
        }
        Intent intent = OrderDetailActivity.getCallingIntent(context, subjectId, from);
        context.startActivity(intent);
    }

    /**
     * Static, so it needs no instance. Extras are added only when both arrays are non-null,
     * non-empty and of equal length; any other pairing still starts clazz, but with no extras. For
     * example, keys {"id","name"} with values {5,"a"} give an int extra id=5 and a String extra
     * name=a. Keys {"id"} with values {5,"a"} give none.
     */
    public static void GotoActivity(Context context, @Nullable String[] keys, @Nullable Object[] values, @NonNull java.lang.Class<? extends BaseActivity> clazz) {
        if (context != null) {
            Intent intent=new Intent(context,clazz);
            if (keys!=null&&keys.length>0&&values!=null&&keys.length==values.length) {
                for (int i=0;i<keys.length;i++) {
                    Object object=values[i];
                    String stringKey=keys[i];
                    // Boxed primitives are tested before Serializable because they are
                    // Serializable too; this order sends them through the typed putExtra
                    // overloads. Short or Character values fall to the Serializable branch. A null
                    // value, or one matching no branch, is skipped without error.
                    if (object instanceof Integer) {
                        intent.putExtra(stringKey,(int)object);
                    }
                    else if (object instanceof String) {
                        intent.putExtra(stringKey,(String)object);
                    }
                    else if (object instanceof Boolean) {
                        intent.putExtra(stringKey,(boolean)object);
                    }
                    else if (object instanceof Float) {
                        intent.putExtra(stringKey,(float)object);
                    }
                    else if (object instanceof Double) {
                        intent.putExtra(stringKey,(double)object);
                    }
                    else if (object instanceof Byte) {
                        intent.putExtra(stringKey,(byte)object);
                    }
                    else if (object instanceof Long) {
                        intent.putExtra(stringKey,(long)object);
                    }
                    else if (object instanceof Serializable) {
                        intent.putExtra(stringKey,(Serializable) object);
                    }

                }
            }
            context.startActivity(intent);
        }
    }

    /**
     * The mode is handed to the intent factory, but the launch uses startActivity, so no
     * result comes back to this activity.
     */
    public void navigateAddOrEditContractAddressActivity(Activity context, int mode, ContractAddressModel contractAddressModel, int from) {
        if (context == null) {
            return;
        }
        Intent intent = AddOrEditContractAddressActivity.getCallingIntent(context, mode, contractAddressModel, from);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity, yet starts with plain startActivity, so no result returns to the caller.
     */
    public void navigateUploadRemittanceCertificateActivity(Activity context, int mode, String orderId, String orderNo,
                                                            String productId, OrderProofModel orderProofModel,
                                                            int from) {
        if (context == null) {
            return;
        }
        Intent intent = UploadRemittanceCertificateActivity.getCallingIntent(context, mode, orderId, orderNo,
                productId, orderProofModel, from);
        context.startActivity(intent);
    }

    public void navigateContractAddressActivity(Context context, int mode, String orderId, int from) {
        if (context == null) {
            return;
        }
        Intent intent = ContractAddressActivity.getCallingIntent(context, mode, orderId, from);
        context.startActivity(intent);
    }

    public void navigateRegisterPromotionActivity(Context context, String userName, String promotionLink,
                                                  String openAccounts) {
        if (context == null) {
            return;
        }
        Intent intent = RegisterPromotionActivity.getCallingIntent(context, userName, promotionLink,
                openAccounts);
        context.startActivity(intent);
    }

    public void navigatePrologueActivity(Context context, String privateEquityData) {
        if (context == null) {
            return;
        }
        Intent intent = PrologueActivity.getCallingIntent(context, privateEquityData);
        context.startActivity(intent);
    }

    public void navigateMainActivity(Context context, String mainTab) {
        // Delegates with reportDialog set to -1. The null check happens in the three-argument
        // overload.
        navigateMainActivity(context, -1, mainTab);
    }


    public void navigateMainActivity(Context context, int reportDialog, String mainTab) {
        if (context == null) {
            return;
        }
        Intent intent = MainActivity.getCallingIntent(context, reportDialog, mainTab);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because startActivityForResult belongs to Activity, and the result for
     * requestCode arrives in that activity's onActivityResult. The caller's intent is handed to
     * the factory as data; the one started is the new intent1.
     */
    public void navigateEvaluatingContainerActivity(Activity context, String name, String age, String classRes, boolean isEdit, boolean isHideRight, Intent intent, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent1 = EvaluatingContainerActivity.getCallingIntent(context, name, age, classRes, isEdit, isHideRight, intent);
        context.startActivityForResult(intent1, requestCode);
    }

    public void navigateEvaluatingContainerResultActivity(Activity context, String titles, String grade, String classRes, String riskControlUrl, String testContractUrl, boolean isHideRight, Intent intent, int requestCode) {
        if (context == null) {
            return;
        }
        // Same pattern as the evaluating container: the caller's intent goes into the factory, and
        // the result comes back under requestCode.
        Intent intent1 = EvaluatingContainerResultActivity.getCallingIntent(context, titles, grade, classRes, riskControlUrl, testContractUrl, isHideRight, intent);
        context.startActivityForResult(intent1, requestCode);
    }

    public void navigateCertificationActivity(Activity context, boolean isLogin, Intent intent) {
        if (context == null) {
            return;
        }
        // Forwards the caller's intent into the factory like the evaluating screens, but starts
        // without a request code, so nothing is returned.
        Intent intent1 = CertificationActivity.getCallingIntent(context, isLogin, intent);
        context.startActivity(intent1);
    }


    public void navigateMainActivityByIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // The parameter is reassigned to what MainActivity.getCallingIntent makes from the
        // caller's intent. The context only starts it and plays no part in building it.
        intent = MainActivity.getCallingIntent(intent);
        context.startActivity(intent);
    }

    public void navigateLogin(Context context, int isFinishThis, String phone) {
        if (context == null) {
            return;
        }
        // Unlike the other two overloads, this one adds no Type extra; isFinishThis and phone go
        // to the factory.
        Intent intent = LoginActivity.getCallingIntent(context, isFinishThis, phone);
        context.startActivity(intent);
    }

    public void navigateUrlWebViewActivity(Context context, String url, String title, boolean isRegisterPromotion) {
        if (context == null) {
            return;
        }
        Intent intent = UrlWebViewActivity.getCallingIntent(context, url, title, isRegisterPromotion);
        context.startActivity(intent);
    }


    public void navigateOtherOrderActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = OtherOrderActivity.getCallingIntent(context);
        context.startActivity(intent);
    }

}
