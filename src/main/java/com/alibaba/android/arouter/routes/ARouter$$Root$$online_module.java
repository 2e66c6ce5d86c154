package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route root of the online module, as ARouter's annotation processor writes it from the
 * module's @Route paths (the processor does not run in this build): group "online".
 */
public class ARouter$$Root$$online_module implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Maps only the group name; ARouter loads this group's routes on the first lookup of a
        // path in "online".
        routes.put("online", ARouter$$Group$$online.class);
    }
}
