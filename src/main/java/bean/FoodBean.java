package bean;

/**
 * 帮我买 page state holder of SnacksFragment.
 */
public class FoodBean {
}
