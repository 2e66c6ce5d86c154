package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.xh.online_module.stu.sign.ui.impl.StuUnFinishSignActivity;

import java.util.Map;

/**
 * Route group "online", as ARouter's annotation processor writes it from the @Route annotations
 * of the built screens.
 */
public class ARouter$$Group$$online implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Paths of this group start with "/online/"; null means no typed parameters, then come
        // priority -1 and extra Integer.MIN_VALUE.
        atlas.put("/online/StuUnFinishSignActivity", RouteMeta.build(RouteType.ACTIVITY, StuUnFinishSignActivity.class,
                "/online/StuUnFinishSignActivity", "online", null, -1, Integer.MIN_VALUE));
    }
}
