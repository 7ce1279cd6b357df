package com.midezo.backportcore.shape;

/** How two shapes combine, cell by cell. */
public interface BooleanOp {
  boolean apply(boolean a, boolean b);

  BooleanOp OR = (a, b) -> a || b;
  BooleanOp AND = (a, b) -> a && b;
  /**
   * Subtraction: cells in a but not in b.
   */
  BooleanOp ONLY_FIRST = (a, b) -> a && !b;
  BooleanOp ONLY_SECOND = (a, b) -> !a && b;
  BooleanOp NOT_SAME = (a, b) -> a != b;      // XOR
  /**
   * FIRST and SECOND ignore the other operand entirely.
   */
  BooleanOp FIRST = (a, b) -> a;
  BooleanOp SECOND = (a, b) -> b;
}
