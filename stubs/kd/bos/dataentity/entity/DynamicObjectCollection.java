package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the platform's list of records, such as the entry rows of a record.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
