/*
 * Empty class with no fields or methods; its instances carry no state.
 */
package kd.scmc.scmdi.common.entity;

public class InvCostInfo {
}
