/*
 * Stores a list of MaterialInfoDetailEntity as one JSON array column; MaterialInfoEntity uses it
 * for its audios field.
 */
package com.xh.business_module.db;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MaterialInfoDetailListConverter extends JsonConverter<List<MaterialInfoDetailEntity>> {
    public MaterialInfoDetailListConverter() {
        super(new TypeToken<List<MaterialInfoDetailEntity>>() {
        }.getType());
    }
}
