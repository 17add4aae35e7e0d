// Stand-in for the mobile base module: the order of a list field.
package kd.scmc.msmob.common.enums;

public enum BillSortType {
    ASC, DESC
}
