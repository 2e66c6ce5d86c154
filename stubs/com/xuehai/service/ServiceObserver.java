// Stand-in for the platform's school services (com.xuehai.service, not served here): told when a
// service's status changes. The stand-in's services never change (see BasketManager).
package com.xuehai.service;

public interface ServiceObserver {
    void onChanged(ServiceStatus status);
}
