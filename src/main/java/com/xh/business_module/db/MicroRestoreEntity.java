package com.xh.business_module.db;

/**
 * A class recording restored after an upload ends.
 */
public class MicroRestoreEntity {
}
