/*
 * Single-method contract that receives a URL string to navigate to.
 */
package shop;

public interface ShopNavigator
{
    void navigateTo(String url);
}
