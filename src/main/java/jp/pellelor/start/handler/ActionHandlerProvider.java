package jp.pellelor.start.handler;

/**
 * actionハンドラAPI
 */
public interface ActionHandlerProvider
{

	/**
	 * Actionハンドラを取得する
	 */
	ActionDispatcher getHandler();
}
